/*
 * A FrameLayout that passes each child added through the two-argument addView to
 * LayoutHelper.autoSize before adding it. It also answers the DecorationVisibility queries: false
 * for isShowBelow, and true for isShowFocus only when the position equals mId.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavinia.helperserver.util.LayoutHelper;
import com.quavinia.ui.DecorationVisibility;

public class TvFrameLayout extends FrameLayout implements DecorationVisibility {

    /**
     * The position isShowFocus reports as focused; it stays 0 until setMId changes it.
     */
    private int mId = 0;

    public TvFrameLayout(Context context) {
        super(context);
    }

    public TvFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // autoSize runs before the child is attached, with the same params object that super then
        // uses.
        LayoutHelper.getInstance().autoSize(child, params);
        super.addView(child, params);
    }

    @Override
    public boolean isShowBelow() {
        return false;
    }

    @Override
    public boolean isShowFocus(int pos) {
        if (pos == mId) {
            return true;
        } else {
            return false;
        }
    }

    public void setMId(int pId) {
        this.mId = pId;
    }
}
