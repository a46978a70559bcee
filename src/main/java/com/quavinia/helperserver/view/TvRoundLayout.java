/*
 * A RoundFrameLayout whose addView(View, LayoutParams) sends each child and its params through
 * LayoutHelper's autoSize before attaching it.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavinia.helperserver.util.LayoutHelper;

public class TvRoundLayout extends RoundFrameLayout {

    public TvRoundLayout(Context context) {
        super(context);
    }

    public TvRoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // autoSize runs before super.addView, so the child joins the layout with whatever params
        // autoSize leaves.
        LayoutHelper.getInstance().autoSize(child, params);
        super.addView(child, params);
    }
}
