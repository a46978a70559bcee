/*
 * Keeps focus in a RecyclerView predictable. Focus searches that come closer together than an
 * interval are swallowed, so focus stays on the current view. When items are added, changed or
 * removed and a ScrollOffsetProvider is set, the provider supplies an adapter position to focus
 * next. The RecyclerView then holds focus with its descendants blocked, and onLayoutCompleted
 * later hands focus to that item's first focusable view, scrolling to it first if it is not laid
 * out. mPendingFocusAdapterPosition links these steps and returns to NO_POSITION once the request
 * is handled or rejected.
 */
package android.support.v7.widget;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quavinia.ui.ScrollOffsetProvider;

class FocusCore {
    private static final long DEFAULT_FOCUS_SEARCH_INTERVAL = 100L;

    private LayoutHelper mLayoutHelper;
    private RecyclerView.LayoutManager mLayoutManager;
    private ScrollOffsetProvider mFocusDispatcher;
    private RectOnScreenHandler mRectOnScreenHandler;

    /* 两次焦点寻找操作的时间间隔 */
    private long mFocusSearchInterval = DEFAULT_FOCUS_SEARCH_INTERVAL;
    /* 上一次先进行焦点查找的时间 */
    private long mLastFocusSearchTime;
    /* 获取焦点的pending状态的adapter position */
    private int mPendingFocusAdapterPosition = RecyclerView.NO_POSITION;
    private RecyclerView.OnScrollListener mPendingScrollListener;

    FocusCore(RecyclerView.LayoutManager layoutManager, LayoutHelper layoutHelper) {
        this.mLayoutManager = layoutManager;
        this.mLayoutHelper = layoutHelper;
    }

    /**
     * Undoes dispatchFocusToRecyclerView: children may take focus again and the RecyclerView stops
     * being focusable itself.
     */
    private void disableRecyclerViewFocusable() {
        mLayoutManager.mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mLayoutManager.mRecyclerView.setFocusable(false);
    }

    /**
     * Parks focus on the RecyclerView with descendants blocked, so no item view can keep or grab
     * focus until onLayoutCompleted moves it.
     */
    private void dispatchFocusToRecyclerView() {
        mLayoutManager.mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mLayoutManager.mRecyclerView.setFocusable(true);
        mLayoutManager.mRecyclerView.requestFocus();
    }

    void limitFocusSearchInterval( long interval) {
        this.mFocusSearchInterval = interval;
    }

    /**
     * Returning null lets the caller run the default search, while returning focused keeps focus
     * where it is. A negative interval turns throttling off. Example with the 100 ms default: with
     * the last search at 1000, a call at 1050 gives 50, which is not over 100, so focus stays. A
     * call at 1150 gives 150, records 1150 and returns null.
     */
    View onInterceptFocusSearch( View focused, int direction) {
        long currTime = SystemClock.elapsedRealtime();

        // 间隔内的焦点查找被拦截, 焦点停留在当前控件
        if (mFocusSearchInterval < 0 || currTime - mLastFocusSearchTime > mFocusSearchInterval) {
            mLastFocusSearchTime = currTime;
            focused = null;
        }

        return focused;
    }

    void onItemsAdded( RecyclerView recyclerView, int positionStart, int itemCount) {
        /* 如果父容器没有设置焦点分发着的话，就相当于放弃了对焦点的处理权 */
        if (mFocusDispatcher != null) {
            View focusedView = recyclerView.findFocus();
            // True only when the focused view sits inside a laid-out item. A null focus, or focus
            // outside the items, yields NO_POSITION.
            final boolean hasFocusableChildren = mLayoutHelper.getLayoutPositionOf(focusedView) != RecyclerView.NO_POSITION;

            if (hasFocusableChildren) {
                ViewHelper.assertViewNotNull(focusedView, "[FocusCore#onItemsAdded]焦点控件不应该为null");

                mPendingFocusAdapterPosition = mFocusDispatcher.getItemOffsetX(recyclerView,
                        positionStart, itemCount);

                if (mPendingFocusAdapterPosition != RecyclerView.NO_POSITION) {
                    dispatchFocusToRecyclerView();
                }
            }
        }
    }

    void onItemsChanged( RecyclerView recyclerView) {
        if (mFocusDispatcher != null) {
            // Item changes carry no range, so the dispatcher is asked for a target whenever one is
            // set, even if no item holds focus.
            mPendingFocusAdapterPosition = mFocusDispatcher.getColumnCount(recyclerView);
            if (mPendingFocusAdapterPosition != RecyclerView.NO_POSITION) {
                dispatchFocusToRecyclerView();
            }
        }
    }

    void onItemsRemoved( RecyclerView recyclerView, int positionStart, int itemCount) {
        if (mFocusDispatcher != null) {
            View focusedView = recyclerView.findFocus();
            int focusedPosition = mLayoutHelper.getLayoutPositionOf(focusedView);
            // Checks whether the focused item lies in the removed range; for example, start 4 with
            // count 3 covers layout positions 4, 5 and 6.
            final boolean hasFocus = focusedPosition >= positionStart
                    && focusedPosition < positionStart + itemCount;

            if (hasFocus) {
                mPendingFocusAdapterPosition = mFocusDispatcher.getItemOffsetY(recyclerView,
                        positionStart, itemCount);
            }

            // When focus was outside the removed range, the pending value is left as it was, so a
            // target still pending from an earlier event also re-dispatches here.
            if (mPendingFocusAdapterPosition != RecyclerView.NO_POSITION) {
                dispatchFocusToRecyclerView();
            }
        }
    }

    void onLayoutCompleted( final RecyclerView.State state) {
        final RecyclerView recyclerView = mLayoutManager.mRecyclerView;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        // A negative target, a missing adapter, or a target at or past the item count ends the
        // request. With 5 items, target 5 fails because the valid range is 0 to 4.
        if (mPendingFocusAdapterPosition < 0
                || adapter == null
                || mPendingFocusAdapterPosition >= adapter.getItemCount()) {
            // 目标位置无效, 放弃分发焦点
            if (mPendingFocusAdapterPosition != RecyclerView.NO_POSITION && adapter != null) {
                Log.w("FocusCore" , "目标位置" + mPendingFocusAdapterPosition +
                        "不在范围[0, " + adapter.getItemCount() + ")内, 不分发焦点");
            }
            // Focusability is restored only if a request had been made, since only then did
            // dispatchFocusToRecyclerView block descendants.
            if (mPendingFocusAdapterPosition != RecyclerView.NO_POSITION) {
                disableRecyclerViewFocusable();
            }
            mPendingFocusAdapterPosition = RecyclerView.NO_POSITION;
            return;
        }

        final RecyclerView.ViewHolder viewHolder =
                recyclerView.findViewHolderForAdapterPosition(mPendingFocusAdapterPosition);

        if (viewHolder != null) {
            final View pendingFocusView = viewHolder.itemView;
            final View focusableView = ViewHelper.findFocusableView(pendingFocusView);

            if (focusableView != null && !focusableView.isFocused()) {
                // Descendants must be allowed again before requestFocus, or the block set by
                // dispatchFocusToRecyclerView would refuse it.
                recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                focusableView.requestFocus();
                // The check is posted to run after the current layout pass. Only once the view
                // really holds focus does the RecyclerView record it as the focused child and turn
                // its own focusability off.
                focusableView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewHelper.assertViewNotNull(focusableView, "[FocusCore#onLayoutCompleted]焦点控件不应该为null");

                        if (focusableView.isFocused()) {
                            recyclerView.requestChildFocus(pendingFocusView, focusableView);
                            // recycler获得焦点之后禁焦点, 强制焦点函数处理
                            disableRecyclerViewFocusable();
                        }
                    }
                });
            }
            // Cleared whether or not focus moved, so a later layout does not retry this target.
            mPendingFocusAdapterPosition = RecyclerView.NO_POSITION;
        } else {
            // 先由RecyclerView自身持有焦点
            dispatchFocusToRecyclerView();

            // 滚动到目标位置, 滚动停止后重新分发焦点
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The pending position is not cleared on this path, so the rerun after
                    // scrolling targets the same item. Any earlier listener is removed first, so
                    // only one rerun is queued.
                    recyclerView.scrollToPosition(mPendingFocusAdapterPosition);

                    if (mPendingScrollListener != null) {
                        recyclerView.removeOnScrollListener(mPendingScrollListener);
                    }
                    mPendingScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged( @NonNull RecyclerView recyclerView, int newState) {
                            // On idle, the listener removes itself and clears the field only if it
                            // is still the current one. It then retries with the layout state
                            // captured at the first call.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                recyclerView.removeOnScrollListener(this);
                                if (mPendingScrollListener == this) {
                                    mPendingScrollListener = null;
                                }
                                onLayoutCompleted(state);
                            }
                        }
                    };
                    recyclerView.addOnScrollListener(mPendingScrollListener);
                }
            });
        }
    }

    boolean requestChildRectangleOnScreen( RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return (mRectOnScreenHandler != null)
                && mRectOnScreenHandler.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    void setFocusDispatcher( @Nullable ScrollOffsetProvider focusDispatcher) {
        this.mFocusDispatcher = focusDispatcher;
    }

    void setRectOnScreenHandler( @Nullable RectOnScreenHandler rectOnScreenHandler) {
        this.mRectOnScreenHandler = rectOnScreenHandler;

        // The handler needs the layout manager for size and padding, so it is bound as soon as it
        // is set.
        if (this.mRectOnScreenHandler != null) {
            this.mRectOnScreenHandler.setLayout(mLayoutManager);
        }
    }
}
