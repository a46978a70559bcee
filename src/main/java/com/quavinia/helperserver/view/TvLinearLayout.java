/*
 * A LinearLayout that hands each child added through the two-argument addView, together with its
 * layout params, to LayoutHelper.autoSize before the normal add.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavinia.helperserver.util.LayoutHelper;

/**
 * <hr/> TvLinearLayout 自适应分辨率<p>
 */
public class TvLinearLayout extends LinearLayout {

    public TvLinearLayout(Context context) {
        super(context);
    }

    public TvLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

        // addView overloads that do not route through this one skip the autoSize call.
        LayoutHelper.getInstance().autoSize(child, params);
        super.addView(child, params);
    }


}
