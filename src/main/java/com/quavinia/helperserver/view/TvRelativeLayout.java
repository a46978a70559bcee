/*
 * A RelativeLayout that passes every child added through addView(View, LayoutParams) to
 * LayoutHelper's autoSize before attaching it, and answers DecorationVisibility queries. Whether
 * focus is shown depends on an id set with setMId, and the below decoration is always refused.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavinia.helperserver.util.LayoutHelper;
import com.quavinia.ui.DecorationVisibility;

public class TvRelativeLayout extends RelativeLayout implements DecorationVisibility {
    /**
     * Compared against curId in isShowFocus. It starts at 0, so a query with curId 0 returns true
     * until setMId changes it.
     */
    private int mId = 0;

    public TvRelativeLayout(Context context) {
        this(context, null);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        LayoutHelper.getInstance().autoSize(child, params);
        super.addView(child, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMId(int id){
        mId = id;
    }

    @Override
    public boolean isShowFocus(int curId) {
        return curId == mId;
    }

    @Override
    public boolean isShowBelow() {
        return false;
    }
}
