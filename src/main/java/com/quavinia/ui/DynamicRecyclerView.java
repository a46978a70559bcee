/*
 * RecyclerView for D-pad navigation built on the decorated list. Each focus move is recorded as a
 * direction plus source and target adapter positions, so pressing the opposite direction straight
 * after returns to the same item instead of whatever the geometry would pick; requestChildFocus
 * drops the record when focus lands anywhere else. The focused and previously focused items are
 * drawn over their siblings, using the two views shifted along in requestChildFocus. D-pad presses
 * that would leave the list go to a LifecycleCallback, and vertical scroll is summed so
 * resetScroll can undo it.
 */
package com.quavinia.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.quavinia.callback.LifecycleCallback;

public class DynamicRecyclerView extends DecoratedRecyclerView {
    /**
     * Receives D-pad presses at the list's edges; while null, dispatchKeyEvent passes every event
     * through.
     */
    private LifecycleCallback mOnKeyDownListener;
    /**
     * Running sum of every dy reported to the scroll listener, i.e. net vertical scroll in pixels
     * since construction.
     */
    private int scrollY;

    private View mLastFocusedView;
    private View mNowFocusedView;

    /**
     * Last focus move made through focusSearch; -1 in all three means no move is recorded.
     */
    private int mFocusSearchDirection = -1;
    private int mFocusSearchFromPosition = -1;
    private int mFocusSearchToPosition = -1;

    public DynamicRecyclerView(Context context) {
        this(context, null);
    }

    public DynamicRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this flag getChildDrawingOrder is never consulted, and the focused item would
        // draw in plain child order.
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
        addOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                DynamicRecyclerView.this.scrollY += dy;
            }
        });
    }

    /**
     * findContainingItemView climbs to the direct child of this list that holds the view. Returns
     * -1 for null, for views outside any item, and when the item has no adapter position.
     */
    private int getAdapterPositionOf(@Nullable View target) {
        if (target != null) {
            target = findContainingItemView(target);
            if (target != null) {
                return getChildAdapterPosition(target);
            }
        }
        return -1;
    }

    private static int getOppositeDirection(int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return View.FOCUS_RIGHT;
            case View.FOCUS_UP:
                return View.FOCUS_DOWN;
            case View.FOCUS_RIGHT:
                return View.FOCUS_LEFT;
            case View.FOCUS_DOWN:
                return View.FOCUS_UP;
            default:
                return -1;
        }
    }

    private static boolean isValidDirection(int direction) {
        return direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT || direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
    }

    public void addView(View child) {
        super.addView(child);
    }

    /**
     * Only key-down events of DPAD up, down, left and right are checked.
     * Each is checked only when no focusable view lies that way from the focused child. Such a
     * press calls resume, pause, start or stop and is consumed. Without a listener or a focused
     * child, every event passes through.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        View view = getFocusedChild();
        if (view != null && this.mOnKeyDownListener != null) {
            // Each branch runs its focus search before checking the action and key code, so any
            // key event may cost up to four searches. Rooting them at this list makes an edge the
            // list's own edge, whatever lies beyond it in the window.
            if (FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_UP) == null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                this.mOnKeyDownListener.resume();
                return true;
            } else if (FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_DOWN) == null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                this.mOnKeyDownListener.pause();
                return true;
            } else if (FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_LEFT) == null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.mOnKeyDownListener.start();
                return true;
            } else if (FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_RIGHT) == null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.mOnKeyDownListener.stop();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Example: focus on item 5, DOWN moves to item 9 and records (DOWN, 5, 9). Pressing UP on item
     * 9 then finds UP's opposite equal to the recorded DOWN and the source 9 equal to the recorded
     * target. Item 5's view is returned if it is laid out and its item root is focusable, and (UP,
     * 9, 5) is recorded. Otherwise the parent search decides: a result equal to focused clears the
     * record, and any other result, null included, is recorded.
     */
    public View focusSearch(View focused, int direction) {
        View nextFocus;
        if (isValidDirection(direction)) {
            int oppositeDirection = getOppositeDirection(direction);
            if (oppositeDirection == -1) {
                // Unreachable for the four directions isValidDirection accepts, since each has an
                // opposite.
                throw new AssertionError();
            } else if (oppositeDirection == this.mFocusSearchDirection) {
                int fromPosition = getAdapterPositionOf(focused);
                if (fromPosition == this.mFocusSearchToPosition) {
                    ViewHolder toHolder = findViewHolderForAdapterPosition(this.mFocusSearchFromPosition);
                    // Only the item root's own focusability is checked; an item whose focus lives
                    // on a nested child falls back to the normal search.
                    if (toHolder != null && toHolder.itemView.isFocusable()) {
                        this.mFocusSearchDirection = direction;
                        this.mFocusSearchFromPosition = fromPosition;
                        this.mFocusSearchToPosition = toHolder.getAdapterPosition();
                        return toHolder.itemView;
                    }
                }
                nextFocus = super.focusSearch(focused, direction);
                if (nextFocus == focused) {
                    this.mFocusSearchDirection = -1;
                    this.mFocusSearchFromPosition = -1;
                    this.mFocusSearchToPosition = -1;
                } else {
                    this.mFocusSearchDirection = direction;
                    this.mFocusSearchFromPosition = getAdapterPositionOf(focused);
                    this.mFocusSearchToPosition = getAdapterPositionOf(nextFocus);
                }
                return nextFocus;
            } else {
                nextFocus = super.focusSearch(focused, direction);
                if (nextFocus == focused) {
                    this.mFocusSearchDirection = -1;
                    this.mFocusSearchFromPosition = -1;
                    this.mFocusSearchToPosition = -1;
                } else {
                    this.mFocusSearchDirection = direction;
                    this.mFocusSearchFromPosition = getAdapterPositionOf(focused);
                    this.mFocusSearchToPosition = getAdapterPositionOf(nextFocus);
                }
                return nextFocus;
            }
        }
        // Forward, backward and other non-cardinal directions clear the record, so no reversal can
        // follow them.
        this.mFocusSearchDirection = -1;
        this.mFocusSearchFromPosition = -1;
        this.mFocusSearchToPosition = -1;
        return super.focusSearch(focused, direction);
    }

    /**
     * Lifts the focused child to the last drawing slot and, with more than two children, the
     * previously focused one to the slot just below, by swapping slots; all other slots keep the
     * default order. Example with 5 children, focused at index 1 and last-focused at 3: slot 1
     * draws child 4, slot 3 draws child 3 and slot 4 draws child 1, giving 0, 4, 2, 3, 1. The
     * branches for focused at n-2 or last-focused at n-1 keep the mapping a permutation when those
     * slots overlap.
     */
    protected int getChildDrawingOrder(int childCount, int i) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            View focusedChild = layoutManager.getFocusedChild();
            // The previously focused view counts only with more than two children, and only when
            // it is not the focused child itself.
            View lastFocusedView = (childCount > 2 ? getLastFocusedView() : null) == focusedChild ? null : (childCount > 2 ? getLastFocusedView() : null);
            int indexOfChild = focusedChild != null ? indexOfChild(focusedChild) : -1;
            int indexOfChild2 = lastFocusedView != null ? indexOfChild(lastFocusedView) : -1;
            if (indexOfChild == indexOfChild2) {
                indexOfChild2 = -1;
            }
            if (indexOfChild >= 0 || indexOfChild2 >= 0) {
                // Only one of the two is attached, so it trades places with the last slot.
                if (indexOfChild < 0 || indexOfChild2 < 0) {
                    indexOfChild2 = Math.max(indexOfChild, indexOfChild2);
                    if (i == childCount - 1) {
                        return indexOfChild2;
                    }
                    return i == indexOfChild2 ? childCount - 1 : super.getChildDrawingOrder(childCount, i);
                }
                if (indexOfChild == childCount - 2 && indexOfChild2 == childCount - 1) {
                    return i == indexOfChild2 ? indexOfChild : i == indexOfChild ? indexOfChild2 : super.getChildDrawingOrder(childCount, i);
                } else {
                    if (indexOfChild == childCount - 2) {
                        return i == indexOfChild2 ? childCount - 1 : i == childCount - 2 ? indexOfChild2 : i == childCount - 1 ? indexOfChild : super.getChildDrawingOrder(childCount, i);
                    } else {
                        if (indexOfChild2 == childCount - 1) {
                            return i == indexOfChild ? childCount - 2 : i == childCount - 2 ? indexOfChild2 : i == childCount - 1 ? indexOfChild : super.getChildDrawingOrder(childCount, i);
                        } else {
                            return i == indexOfChild ? childCount - 1 : i == indexOfChild2 ? childCount - 2 : i == childCount - 1 ? indexOfChild : i == childCount - 2 ? indexOfChild2 : super.getChildDrawingOrder(childCount, i);
                        }
                    }
                }
            }
            return super.getChildDrawingOrder(childCount, i);
        }
        // Without a layout manager the children draw in index order.
        return i;
    }

    /**
     * When focus has left the list, returns the item that held it last; otherwise returns the one
     * before the current focus. Returns null when that view is no longer an attached child, which
     * covers recycled views and the initial null field, since indexOfChild(null) is -1.
     */
    @Nullable
    public View getLastFocusedView() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager.getFocusedChild() == null) {
                if (indexOfChild(this.mNowFocusedView) >= 0) {
                    return this.mNowFocusedView;
                }
            } else if (indexOfChild(this.mLastFocusedView) >= 0) {
                return this.mLastFocusedView;
            }
        }
        return null;
    }

    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void requestChildFocus(View child, View focused) {
        // The record survives only when this focus change lands on the recorded target item; any
        // other move clears it before the parent class stores the new position.
        if ((this.mFocusSearchFromPosition == -1 && this.mFocusSearchToPosition == -1)
                || !isValidDirection(this.mFocusSearchDirection)
                || getAdapterPositionOf(child) != this.mFocusSearchToPosition) {
            this.mFocusSearchDirection = -1;
            this.mFocusSearchFromPosition = -1;
            this.mFocusSearchToPosition = -1;
        }
        this.mLastFocusedView = this.mNowFocusedView;
        this.mNowFocusedView = child;
        super.requestChildFocus(child, focused);
        // Redraw so getChildDrawingOrder picks up the new focused and last-focused pair.
        invalidate();
    }

    public void resetScroll() {
        // Copied first because scrollBy reports its movement to the scroll listener straight away,
        // which shrinks the field toward zero. If the list cannot move the full distance, the
        // remainder stays in the field.
        int scrollY = this.scrollY;
        scrollBy(0, -scrollY);
    }

    public void setOnKeyDownListener(LifecycleCallback lifecycleCallback) {
        this.mOnKeyDownListener = lifecycleCallback;
    }
}
