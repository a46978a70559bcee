/*
 * A ListView that, when it gains focus, keeps the row that was selected before focus handling at
 * the top offset the selected view has afterwards. It does this by capturing the position before
 * super.onFocusChanged and reselecting it with setSelectionFromTop.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class TvListView extends ListView {
    // 焦点item的宽
    private int childWidth = 0;


    public TvListView(Context context) {
        super(context);
    }

    public TvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {

        // Read before super, because the base focus handling may change the selection.
        int mSelectedPositions = this.getSelectedItemPosition();

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        View selectedChild = getSelectedView();
        if (selectedChild != null) {
            int itemTop = selectedChild.getTop();// 获得焦点item的顶部Y坐标

            if (gainFocus) {

                // Runs only on gaining focus; losing focus leaves the list as super put it.
                setSelectionFromTop(mSelectedPositions, itemTop);// 保持焦点item的位置

            }
        }
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }

}
