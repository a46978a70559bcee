/*
 * Drives a RecyclerView with remote-control arrow keys. dispatchKeyEvent sends each arrow key to
 * notifyNextFocusView, which moves focus to the next view inside this list in that direction. When
 * there is none, it scrolls by one child's width or height, and when the list cannot scroll
 * further it reports the edge through the onFocusChange listener. requestChildFocus tracks the
 * current and previous focused children, and getChildDrawingOrder draws those two last so they
 * overlap their neighbours. A scroll listener sums vertical scrolling into myscrollY, which
 * resetScroll uses to scroll back.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.quavinia.ui.DynamicRecyclerView;

/**
 * <hr/> TvRecyclerView 电视遥控器按键焦点处理<p>
 */
public class TvRecyclerView extends DynamicRecyclerView {

    /**
     * Optional callbacks; the arrow-key paths check it for null before calling it.
     */
    private onFocusChange onFocusChange;
    /**
     * The previous and current focused direct children, shifted on every requestChildFocus and
     * read by getLastFocusedView.
     */
    private View mLastFocusedView;
    private View mNowFocusedView;
    /**
     * The child requestFocusChild gives focus back to. It is set to the focused child on every key
     * dispatch and by setFocusView.
     */
    private View mLastSelView;
    private int mSelectedPosition;
    private boolean move = false;
    private int mFocusSearchFromPosition;
    private int mFocusSearchToPosition;
    private int mFocusSearchDirection;
    private int scrollY;
    private int mMovePos;
    /**
     * Net vertical pixels scrolled since creation, summed by the scroll listener; a positive value
     * means the content has moved up.
     */
    private int myscrollY = 0;


    /**
     * The four edge callbacks receive the child that had focus when the list could not move
     * further; onKeyMenu fires on a MENU key press.
     */
    public interface onFocusChange {
        void onTop(RecyclerView recyclerView, View child);

        void onBottom(RecyclerView recyclerView, View child);

        void onLeft(RecyclerView recyclerView, View child);

        void onRight(RecyclerView recyclerView, View child);

        void onKeyMenu();
    }


    public void setOnFocusChange(onFocusChange mOnFocusChange) {
        this.onFocusChange = mOnFocusChange;
    }

    //构造方法
    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TvRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * findContainingItemView walks up from any descendant to the direct child that holds it; a
     * null view, or one outside this list, yields NO_POSITION.
     */
    private int getAdapterPositionOf(@Nullable View view) {
        if (view != null) {
            View itemView = findContainingItemView(view);
            if (itemView != null) {
                return getChildAdapterPosition(itemView);
            }
        }
        return NO_POSITION;
    }

    //初始化
    private void init() {
        // Without this, getChildDrawingOrder is not consulted when children are drawn.
        setChildrenDrawingOrderEnabled(true);
        addOnScrollListener(new OnScrollListener());
    }

    public class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll, whether from a key, a fling or scrollBy, adds its dy, so the sum
            // tracks the offset from the starting position.
            myscrollY += dy;

        }
    }

    /**
     * Only the four arrow directions count; FOCUS_FORWARD and FOCUS_BACKWARD do not.
     */
    private static boolean isValidDirection(int direction) {
        return direction == FOCUS_LEFT || direction == FOCUS_RIGHT || direction == FOCUS_UP || direction == FOCUS_DOWN;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Searches this list's own descendants first. RecyclerView's own search runs only when no
        // candidate lies in that direction, and it may return a view outside the list.
        View ret = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (ret == null) {
            ret = super.focusSearch(focused, direction);
        }
        return ret;
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        // The pending search state survives only when a valid direction is recorded and focus
        // lands on the target position; otherwise all three values are reset. The initial
        // direction 0 is not valid, so the first call always resets them.
        if ((mFocusSearchFromPosition != NO_POSITION || mFocusSearchToPosition != NO_POSITION)
                && isValidDirection(mFocusSearchDirection)) {
            int position = getAdapterPositionOf(child);
            if (position != mFocusSearchToPosition) {
                mFocusSearchFromPosition = NO_POSITION;
                mFocusSearchToPosition = NO_POSITION;
                mFocusSearchDirection = -1;
            }
        } else {
            mFocusSearchFromPosition = NO_POSITION;
            mFocusSearchToPosition = NO_POSITION;
            mFocusSearchDirection = -1;
        }
        // The focus history shifts before super so getChildDrawingOrder sees the new pair;
        // invalidate then redraws in the new order.
        mLastFocusedView = mNowFocusedView;
        mNowFocusedView = child;
        super.requestChildFocus(child, focused);
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return i;
        } else {
            View focusedChild = layoutManager.getFocusedChild();
            // With two or fewer children only the focused child is lifted.
            View lastFocusedChild = childCount <= 2 ? null : getLastFocusedView();
            if (focusedChild == lastFocusedChild) {
                lastFocusedChild = null;
            }
            int focusedChildIndex = focusedChild != null ? this.indexOfChild(focusedChild) : -1;
            int lastFocusedChildIndex = lastFocusedChild != null ? this.indexOfChild(lastFocusedChild) : -1;
            if (focusedChildIndex == lastFocusedChildIndex) {
                lastFocusedChildIndex = -1;
            }
            int imax;
            // Neither tracked child is attached, so the default order is kept.
            if (focusedChildIndex < 0 && lastFocusedChildIndex < 0) {
                imax = super.getChildDrawingOrder(childCount, i);
            } else if (focusedChildIndex >= 0 && lastFocusedChildIndex >= 0) {
                // Both already occupy the last two slots but in the wrong order, so they are
                // swapped. With 5 children, focused 3 and previous 4, steps 0 to 4 draw 0, 1, 2,
                // 4, 3.
                if (focusedChildIndex == childCount - 2 && lastFocusedChildIndex == childCount - 1) {
                    if (i == lastFocusedChildIndex) {
                        imax = focusedChildIndex;
                    } else if (i == focusedChildIndex) {
                        imax = lastFocusedChildIndex;
                    } else {
                        imax = super.getChildDrawingOrder(childCount, i);
                    }
                } else if (focusedChildIndex == childCount - 2) {
                    // The focused child is already second to last. A three-way rotation draws it
                    // at the last step, draws the previous child at step childCount - 2, and moves
                    // the last-slot child into the previous child's step.
                    if (i == lastFocusedChildIndex) {
                        imax = childCount - 1;
                    } else if (i == childCount - 2) {
                        imax = lastFocusedChildIndex;
                    } else if (i == childCount - 1) {
                        imax = focusedChildIndex;
                    } else {
                        imax = super.getChildDrawingOrder(childCount, i);
                    }
                } else if (lastFocusedChildIndex == childCount - 1) {
                    // The previous child is already last. The rotation draws the focused child
                    // last and the previous child second to last.
                    if (i == focusedChildIndex) {
                        imax = childCount - 2;
                    } else if (i == childCount - 2) {
                        imax = lastFocusedChildIndex;
                    } else if (i == childCount - 1) {
                        imax = focusedChildIndex;
                    } else {
                        imax = super.getChildDrawingOrder(childCount, i);
                    }
                } else if (i == focusedChildIndex) {
                    // General case: the two children swap with the last two steps. With 5
                    // children, focused 1 and previous 3, steps 0 to 4 draw 0, 4, 2, 3, 1.
                    imax = childCount - 1;
                } else if (i == lastFocusedChildIndex) {
                    imax = childCount - 2;
                } else if (i == childCount - 1) {
                    imax = focusedChildIndex;
                } else if (i == childCount - 2) {
                    imax = lastFocusedChildIndex;
                } else {
                    imax = super.getChildDrawingOrder(childCount, i);
                }
            } else {
                // Only one of the two is attached, so it swaps with the last step and is drawn on
                // top.
                imax = Math.max(focusedChildIndex, lastFocusedChildIndex);
                if (i == childCount - 1) {
                    i = imax;
                } else if (i == imax) {
                    i = childCount - 1;
                } else {
                    i = super.getChildDrawingOrder(childCount, i);
                }
                return i;
            }
            return imax;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = false;
        // An empty list and the BACK key skip the arrow-key handling.
        if (getChildCount() == 0) {
            isConsumed = super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isConsumed = super.dispatchKeyEvent(event);
        } else {
            try {
                // The scroll step is the size of the second child, or of the only child.
                int childwidth = getChildAt(getChildCount() > 1 ? 1 : 0).getWidth();
                int childheight = getChildAt(getChildCount() > 1 ? 1 : 0).getHeight();
                View focusedView = this.getFocusedChild();
                // The child holding focus at each key is remembered for requestFocusChild.
                mLastSelView = focusedView;
                if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                    // A MENU press calls onKeyMenu, and the event still goes on to super below.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        this.onFocusChange.onKeyMenu();
                    }
                }
                if (focusedView != null) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:

                            // When a child has focus, arrow keys always return true for both press
                            // and release, so the base class never handles them. The edge callback
                            // gets the child that was focused before the key.
                            if (notifyNextFocusView(event, focusedView, View.FOCUS_LEFT, -childwidth, 0)) {
                                if (this.onFocusChange != null) {
                                    this.onFocusChange.onLeft(this, focusedView);
                                }
                                isConsumed = true;
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:

                            if (notifyNextFocusView(event, focusedView, View.FOCUS_UP, 0, -childheight)) {
                                if (this.onFocusChange != null) {
                                    this.onFocusChange.onTop(this, focusedView);
                                }
                                isConsumed = true;
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (notifyNextFocusView(event, focusedView, View.FOCUS_RIGHT, childwidth, 0)) {
                                if (this.onFocusChange != null) {
                                    this.onFocusChange.onRight(this, focusedView);
                                }
                                isConsumed = true;
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:

                            if (notifyNextFocusView(event, focusedView, View.FOCUS_DOWN, 0, childheight)) {
                                if (this.onFocusChange != null) {
                                    this.onFocusChange.onBottom(this, focusedView);
                                }
                                isConsumed = true;
                            }
                            return true;

                    }
                }
            } catch (Exception e) {
                // Any failure in the handling above falls through to the base dispatch.
                e.printStackTrace();
            }
            boolean result = super.dispatchKeyEvent(event);
            return result;
        }
        return isConsumed;
    }

    // 返回 true 表示已到达边缘, 无法继续移动焦点或滚动
    private boolean notifyNextFocusView(final KeyEvent event, final View focusedView, int direction, int offsetX, int offsetY) {
        // The search is rooted at this list, so only views inside it are candidates.
        View nextFocusedView = FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
        // Only events other than ACTION_UP move focus, scroll or report an edge.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            if (nextFocusedView != null) {
                nextFocusedView.requestFocusFromTouch();
                return false;
            } else {
                // At the end of the content in the key's direction this returns true, which tells
                // the caller to fire the edge callback.
                if (offsetX == 0) {
                    if (offsetY < 0 && !canScrollVertically(-1)) {
                        return true;
                    } else if (offsetY > 0 && !canScrollVertically(1)) {
                        return true;
                    }
                }
                if (offsetY == 0) {
                    if (offsetX < 0 && !canScrollHorizontally(-1)) {
                        return true;
                    } else if (offsetX > 0 && !canScrollHorizontally(1)) {
                        return true;
                    }

                }
                // Otherwise it scrolls by one child, and the next key press searches again.
                smoothScrollBy2(offsetX, offsetY);
                return false;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View getLastFocusedView() {
        LayoutManager layoutManager = getLayoutManager();
        // While a child of the list has focus, this is the previously focused child; once focus
        // has left the list, it is the last child that had focus. Either one becomes null once it
        // is detached, because indexOfChild is then negative.
        return layoutManager == null ? null : (layoutManager.getFocusedChild() == null ? (indexOfChild(mNowFocusedView) < 0 ? null : mNowFocusedView) : (indexOfChild(mLastFocusedView) < 0 ? null : mLastFocusedView));
    }

    public void requestFocusChild() {
        // With nothing remembered, focus goes to the first focusable attached child in child
        // order, which is then remembered; with no focusable child nothing happens.
        if (mLastSelView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                final View v = getChildAt(i);
                if (v != null) {
                    if (v.isFocusable()) {
                        v.requestFocus();
                        mLastSelView = v;
                        break;
                    }
                }
            }
        } else {
            mLastSelView.requestFocus();
        }
    }

    public void smoothScrollBy2(int offsetX, int offsetY) {
        // Vertical scrolls get 20 extra pixels in their direction, so 200 becomes 220 and -200
        // becomes -220; horizontal offsets are unchanged.
        if (offsetY > 0) {
            offsetY += 20;
        } else if (offsetY < 0) {
            offsetY -= 20;
        }
        super.smoothScrollBy(offsetX, offsetY);
    }

    public void setFocusView(View v) {
        this.mLastSelView = v;
    }

    public void setFocusView(int position) {
        // position is an index among the attached children, not an adapter position; an index with
        // no child leaves the remembered view unchanged.
        View v = getChildAt(position);
        if (v != null) {
            this.mLastSelView = v;
        }
    }

    public void resetFocusView() {
        // After this, requestFocusChild falls back to the first focusable child.
        this.mLastSelView = null;
    }


    public void movePos(int movepos) {
        this.mMovePos = movepos;
        LayoutManager mLayoutManager = getLayoutManager();
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;
        // Any other layout manager leaves both values at 0.
        if (mLayoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof GridLayoutManager) {
            firstVisibleItem = ((GridLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            lastVisibleItem = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        // A target at or above the first visible item is brought into view with scrollToPosition.
        if (movepos <= firstVisibleItem) {
            scrollToPosition(movepos);
        } else if (movepos <= lastVisibleItem) {
            // A visible target is scrolled up to the top edge by its child's top. With first
            // visible 10 and target 13, child 3 with top 240 gives scrollBy(0, 240).
            int top = getChildAt(movepos - firstVisibleItem).getTop();
            scrollBy(0, top);
        } else {
            // A target below the visible range is only brought into view, not aligned to the top.
            scrollToPosition(movepos);
            move = true;
        }

    }

    public int getHasScrollY() {
        return myscrollY;
    }

    public void resetScroll(int count) {
        // Scrolls up by the summed offset plus count extra pixels: with myscrollY 600 and count 50
        // this is scrollBy(0, -650). The listener then subtracts the distance actually moved.
        scrollBy(0, -(myscrollY + count));//向上滚动
    }

    @Override
    public void resetScroll() {
        // Scrolls up by the summed offset toward the starting position; the listener lowers
        // myscrollY by the distance actually scrolled.
        scrollBy(0, -myscrollY);//向上滚动
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The adapter position of the focused child is recorded on every draw, before the children
        // are drawn.
        mSelectedPosition = getChildAdapterPosition(getFocusedChild());
        super.onDraw(canvas);
    }
}
