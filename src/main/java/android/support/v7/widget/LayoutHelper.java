/*
 * Answers position and focusable-view questions for a layout manager by walking its children and
 * view holders. Each lookup yields null or NO_POSITION when the manager has no attached
 * RecyclerView or the view is not inside an item.
 */
package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

class LayoutHelper {
    private final RecyclerView.LayoutManager mLayout;


    LayoutHelper( @NonNull RecyclerView.LayoutManager layout) {
        mLayout = layout;
    }

    @Nullable
    View findFirstFocusableView() {
        // 平滑滚动或者正在计算布局时不查找
        if (mLayout.isSmoothScrolling() || (mLayout.mRecyclerView != null
                && mLayout.mRecyclerView.isComputingLayout())) {
            return null;
        }

        // Scans children in child-index order and stops at the first item holding a focusable
        // view, so the result depends on which items are attached now.
        View focusableView = null;
        for (int i = 0; i < mLayout.getChildCount(); ++i) {
            View child = mLayout.getChildAt(i);
            focusableView = ViewHelper.findFocusableView(child);
            if (focusableView != null) {
                break;
            }
        }
        return focusableView;
    }

    int getAdapterPositionOf( @Nullable View view) {
        int position = RecyclerView.NO_POSITION;

        // Any descendant is first mapped to its item view, so a view nested inside an item yields
        // that item's position.
        if (mLayout.mRecyclerView != null && view != null) {
            View root = mLayout.mRecyclerView.findContainingItemView(view);

            if (root != null) {
                RecyclerView.ViewHolder holder = mLayout.mRecyclerView.getChildViewHolder(root);
                if (holder != null) {
                    position = holder.getAdapterPosition();
                }
            }
        }

        return position;
    }



    @Nullable
    View getFocusableViewAt( int position) {
        // Returns null while smooth scrolling or computing layout, and for any item whose view
        // holder is not currently laid out.
        if (mLayout.mRecyclerView == null
                || position < 0
                || position > mLayout.getItemCount()
                || mLayout.isSmoothScrolling()
                || mLayout.mRecyclerView.isComputingLayout()) {
            return null;
        }

        View focusView = null;
        RecyclerView.ViewHolder holder = mLayout.mRecyclerView
                .findViewHolderForAdapterPosition(position);

        if (holder != null) {
            focusView = ViewHelper.findFocusableView(holder.itemView);
        }

        return focusView;
    }

    /**
     * Unlike getAdapterPositionOf, this gives the layout position, which matches the children as
     * last laid out and can differ from the adapter position while updates are pending. FocusCore
     * compares it with item-change ranges.
     */
    int getLayoutPositionOf( @Nullable View view) {
        int position = RecyclerView.NO_POSITION;

        if (mLayout.mRecyclerView != null && view != null) {
            View root = mLayout.mRecyclerView.findContainingItemView(view);

            if (root != null) {
                position = mLayout.mRecyclerView.getChildLayoutPosition(root);
            }
        }

        return position;
    }
}
