/*
 * A TextView that places a square left icon with the same side as its text size.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with an icon on its left, the icon sized to the text height.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCompoundDrawableLeft(Drawable drawable) {
        if (drawable != null) {
            // The bounds must be set by hand, because setCompoundDrawables uses the drawable's own
            // bounds. A 24 px text size gives a 24×24 icon.
            int size = (int) getTextSize();
            drawable.setBounds(0, 0, size, size);
        }
        // Passing null removes the left icon.
        setCompoundDrawables(drawable, null, null, null);
    }
}
