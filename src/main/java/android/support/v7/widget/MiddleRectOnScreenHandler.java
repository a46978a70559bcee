/*
 * Centres the requested rect inside the layout manager's padded area on both axes. Example: height
 * 1000, no padding, and a 200-high rect whose top sits at 600 in the parent. The target top is
 * (1000 - 200) / 2 = 400, so offsetY is 200.
 */
package android.support.v7.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

public class MiddleRectOnScreenHandler extends RectOnScreenHandler {
    private static final String TAG = "#MiddleHandler";

    @Override
    public void calculate(@NonNull int[] destArr, RecyclerView parent, View child, Rect rect, boolean focusedChildVisible) {
        int selfLeft = mLayout.getPaddingLeft();
        int selfTop = mLayout.getPaddingTop();

        // 剧中的都是以child为参考物进行的偏移
        int offsetY = (child.getTop() + rect.top - child.getScrollY()) //当前子项到parent顶部的距离
                - (selfTop + (mLayout.getHeight() - mLayout.getPaddingBottom() - selfTop - rect.height()) / 2); //剩余空间的一半

        int offsetX = (child.getLeft() + rect.left - child.getScrollX())
                - (selfLeft + (mLayout.getWidth() - mLayout.getPaddingRight() - selfLeft - rect.width()) / 2);

        destArr[0] = offsetX;
        destArr[1] = offsetY;
    }
}
