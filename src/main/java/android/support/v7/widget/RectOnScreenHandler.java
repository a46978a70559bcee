/*
 * Base for pluggable scroll rules. A subclass's calculate fills a two-element array with dx and
 * dy, and requestChildRectangleOnScreen applies that scroll either immediately or smoothly.
 * setLayout must run before any request, since mLayout supplies size and padding.
 */
package android.support.v7.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.view.View;

public abstract class RectOnScreenHandler {
    protected RecyclerView.LayoutManager mLayout;
    /**
     * Reset to zero before each calculate, so a subclass that writes nothing asks for no scroll.
     */
    private final int[] mTempArr = new int[2];

    private boolean isFocusedChildVisibleAfterScrolling( RecyclerView parent, int dx, int dy) {
        final View focusedChild = parent.getFocusedChild();

        if (focusedChild == null) {
            return false;
        }

        final int left = mLayout.getPaddingLeft();
        final int top = mLayout.getPaddingTop();
        final int right = mLayout.getWidth() - mLayout.getPaddingRight();
        final int bottom = mLayout.getHeight() - mLayout.getPaddingBottom();
        final Rect bounds = mLayout.mRecyclerView.mTempRect;
        mLayout.getDecoratedBoundsWithMargins(focusedChild, bounds);

        // True when the focused child's decorated bounds, shifted by the planned scroll, still
        // overlap the padded area on both axes. For example, with a bottom limit of 1000, a top of
        // 980 and dy -50, the top moves to 1030 and the check fails.
        return ((bounds.left - dx < right)
                && (bounds.right - dx > left)
                && (bounds.top - dy < bottom)
                && (bounds.bottom - dy > top));
    }

    private void resetTempArr() {
        mTempArr[0] = 0; // x
        mTempArr[1] = 0; // y
    }

    /**
     * 参数命名参考{@link RecyclerView.LayoutManager#requestChildRectangleOnScreen(RecyclerView, View , Rect , boolean)}
     *
     * @param destArr        计算出来的偏移量要存储的数组, 0为x方向, 1为y方向
     * @param parent         父容易
     * @param child          请求改变的子控件
     * @param rect           子控件中的响应焦点的rect
     * @param focusedChildVisible 子控件是否可见
     */
    public abstract void calculate( @NonNull @Size(2) int[] destArr, RecyclerView parent, View child, Rect rect, boolean focusedChildVisible);

    boolean requestChildRectangleOnScreen( RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        resetTempArr();
        calculate(mTempArr, parent, child, rect, focusedChildVisible);

        final int dx = mTempArr[0];
        final int dy = mTempArr[1];

        // When the caller needs the focused child kept visible and this scroll would hide it,
        // nothing scrolls and false is returned.
        if (focusedChildVisible) {
            final boolean accept = isFocusedChildVisibleAfterScrolling(parent, dx, dy);
            if (!accept) {
                return false;
            }
        }

        boolean scroll = (dx != 0) || (dy != 0);

        if (scroll) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
        }

        // True only when a non-zero scroll was started; false lets the layout manager use its
        // default handling.
        return scroll;
    }

    void setLayout( @NonNull RecyclerView.LayoutManager layout) {
        this.mLayout = layout;
    }
}
