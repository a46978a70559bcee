/*
 * Scroll calculator for a vertical VirtualLayoutManager that centres the whole vlayout block
 * containing the requested child, not the child alone. It falls back to the parent class, which
 * centres just the child, in these cases: another manager, zero height, horizontal orientation, no
 * adapter position, no helper, no laid-out items in the block, a block as tall as the content, or
 * a block whose first item is not laid out.
 */
package android.support.v7.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;

public class LayoutOnScreenCenterHandler extends MiddleRectOnScreenHandler {
    /**
     * Scratch rect reused on every call; it holds first the block's bounds and then its first
     * item's bounds.
     */
    private final Rect mTempRect = new Rect();
    private final Rect mItemRect = new Rect();

    /**
     * The block's area in parent coordinates: the union of its laid-out items. False when none of
     * its items is laid out.
     */
    private boolean getDrawingRect(RecyclerView parent, com.alibaba.android.vlayout.LayoutHelper helper, Rect outRect) {
        outRect.setEmpty();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View item = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(item);
            if (position >= 0 && !helper.isOutOfRange(position)) {
                item.getDrawingRect(mItemRect);
                parent.offsetDescendantRectToMyCoords(item, mItemRect);
                outRect.union(mItemRect);
            }
        }
        return !outRect.isEmpty();
    }

    @Override
    public void calculate( @NonNull int[] destArr, RecyclerView parent, View child, Rect rect, boolean focusedChildVisible) {
        if (!(mLayout instanceof VirtualLayoutManager) || mLayout.getHeight() <= 0) {
            super.calculate(destArr, parent, child, rect, focusedChildVisible);
        } else {
            VirtualLayoutManager manager = (VirtualLayoutManager) mLayout;

            if (manager.getOrientation() != LinearLayoutManager.VERTICAL) {
                super.calculate(destArr, parent, child, rect, focusedChildVisible);
            } else {
                int adapterPosition = parent.getChildAdapterPosition(child);

                if (adapterPosition < 0) {
                    super.calculate(destArr, parent, child, rect, focusedChildVisible);
                } else {
                    com.alibaba.android.vlayout.LayoutHelper helper = manager.findLayoutHelperByPosition(adapterPosition);

                    // A block at least as tall as the content area cannot be centred, so the child
                    // is centred instead.
                    if (helper == null || !getDrawingRect(parent, helper, mTempRect) || (mTempRect.height() >= manager.getContentHeight())) {
                        super.calculate(destArr, parent, child, rect, focusedChildVisible);
                    } else {
                        int top, bottom, height;

                        if (helper instanceof MarginLayoutHelper) {
                            top = ((MarginLayoutHelper) helper).getPaddingTop();
                            bottom = ((MarginLayoutHelper) helper).getPaddingBottom();
                        } else {
                            top = bottom = 0;
                        }

                        // Measured from laid-out items only, so a block with items off screen
                        // comes out shorter than its full extent.
                        height = mTempRect.height();
                        int adapterTop = (int) helper.getRange().getLower();
                        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(adapterTop);

                        if (holder == null) {
                            super.calculate(destArr, parent, child, rect, focusedChildVisible);
                        } else {
                            // 以布局块的第一个子项为参考, 使整个布局块居中
                            View topView = holder.itemView;
                            topView.getDrawingRect(mTempRect);
                            parent.offsetDescendantRectToMyCoords(topView, mTempRect);

                            // Moves the block, with its top padding, so it starts at half the free
                            // space. Example: height 1000, paddings 20 and 20, block 300 tall,
                            // first item top at 700. Free space is 1000 - 340 = 660, half is 330,
                            // and scrollY = 700 - 20 - 330 = 350, so the padded block then spans
                            // 330 to 670.
                            int scrollY = mTempRect.top - top - (manager.getHeight() - (top + height + bottom)) / 2;

                            destArr[0] = 0;
                            destArr[1] = scrollY;
                        }
                    }
                }
            }
        }
    }
}
