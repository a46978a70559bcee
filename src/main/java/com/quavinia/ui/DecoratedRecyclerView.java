/*
 * RecyclerView that hands decoration drawing to a DecorationContainerView built around itself,
 * painting one layer before its children and one after, and remembers the adapter position of the
 * item holding focus. Adding and removing decorations forward to that helper.
 */
package com.quavinia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DecoratedRecyclerView extends RecyclerView implements DecorationContainer {
    private DecorationContainerView mImplHelper;
    /**
     * Adapter position of the item that last took focus; -1 when none, or when the focused view is
     * outside any item.
     */
    private int mLastFocusAdapterPosition;

    public DecoratedRecyclerView(Context context) {
        this(context, null);
    }

    public DecoratedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoratedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mImplHelper = new DecorationContainerView(this);
        this.mLastFocusAdapterPosition = -1;
    }

    public void addDecoration(@NonNull Drawable drawable) {
        this.mImplHelper.addDrawable(drawable);
    }

    public void addDecoration(@NonNull Decoration decoration) {
        this.mImplHelper.addDecoration(decoration);
    }

    public void clearLastFocusAdapterPosition() {
        this.mLastFocusAdapterPosition = -1;
    }

    public void dispatchDraw(Canvas canvas) {
        // Drawing the below layer first and the above layer after super.dispatchDraw puts the
        // children between the two decoration layers.
        this.mImplHelper.drawBelow(canvas);
        super.dispatchDraw(canvas);
        this.mImplHelper.drawAbove(canvas);
    }

    public int getLastFocusAdapterPosition() {
        return this.mLastFocusAdapterPosition;
    }

    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Runs on every scroll step, not once per gesture, and after each layout that changes
        // the laid-out range: the decorations are redrawn where their targets now are.
        this.mImplHelper.refresh();
    }

    public void removeAllDecoration() {
        this.mImplHelper.clear();
    }

    public void removeDecoration(@NonNull Drawable drawable) {
        this.mImplHelper.removeDrawable(drawable);
    }

    public void removeDecoration(@NonNull Decoration decoration) {
        this.mImplHelper.removeDecoration(decoration);
    }

    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Reset first, so focus moving to a view outside any ViewHolder leaves -1 rather than the
        // previous item's position; getAdapterPosition can itself return -1 while adapter changes
        // are pending.
        this.mLastFocusAdapterPosition = -1;
        ViewHolder holder = findContainingViewHolder(focused);
        if (holder != null) {
            this.mLastFocusAdapterPosition = holder.getAdapterPosition();
        }
    }

    protected boolean verifyDrawable(@NonNull Drawable who) {
        // The helper is assigned only after super(...) returns, so the null check covers calls
        // made while the superclass is still constructing. Returning true for a decoration's
        // drawable lets its invalidateSelf redraw this view.
        return super.verifyDrawable(who) || (this.mImplHelper != null && this.mImplHelper.containsDrawable(who));
    }
}
