// Stand-in for the TvRecyclerView library's SpannableGridLayoutManager
// (com.owen.tvrecyclerview.widget), outside code that no registry serves. A vertical grid of base
// cells on the served support GridLayoutManager: the column count is the width that fits whole
// base cells, and each item is sized to rowSpan x colSpan base cells. It takes one grid slot per
// item, which is what its callers ask (they set every span to 1x1).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SpannableGridLayoutManager extends GridLayoutManager {
    private int mBaseWidth;
    private int mBaseHeight;

    public SpannableGridLayoutManager(Context context) {
        super(context, 1);
    }

    public void setmBaseWidth(int baseWidth) {
        this.mBaseWidth = baseWidth;
        requestLayout();
    }

    public void setmBaseHeight(int baseHeight) {
        this.mBaseHeight = baseHeight;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mBaseWidth > 0 && space > 0) {
            int columns = Math.max(1, space / mBaseWidth);
            if (columns != getSpanCount()) {
                setSpanCount(columns);
            }
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void addView(View child, int index) {
        // Called just before the grid measures the child, so the span size is applied here.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) params;
            if (mBaseWidth > 0) {
                lp.width = mBaseWidth * lp.colSpan;
            }
            if (mBaseHeight > 0) {
                lp.height = mBaseHeight * lp.rowSpan;
            }
        }
        super.addView(child, index);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
