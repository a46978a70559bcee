/*
 * Draws a drawable around the focused rectangle of a target view, mapped into its parent's
 * coordinates and adjusted for the target's scale, the target's translation and the drawable's
 * padding. The target is set from outside and dropped on the next draw once it is no longer inside
 * the parent; visibility is left to an optional delegate.
 */
package com.quavinia.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public class ViewDecoration implements Decoration {
    protected Drawable drawable;
    protected ViewGroup parent;
    protected View target;
    protected VisibilityDelegate visibilityDelegate;
    protected final Rect focusedBounds = new Rect();
    protected final int[] offsetInTarget = new int[2];
    /**
     * Read once in the constructor, so later padding changes on the drawable are not picked up.
     */
    protected final Rect padding = new Rect();

    public ViewDecoration(@NonNull Drawable drawable, @NonNull ViewGroup parent) {
        this.drawable = drawable;
        this.parent = parent;
        drawable.getPadding(this.padding);
    }

    public void invalidate() {
        this.parent.invalidate();
    }

    public void draw(Canvas canvas) {
        if (this.target != null) {
            if (ViewUtils.isChildOf(this.parent, this.target)) {
                this.target.getFocusedRect(this.focusedBounds);
                // This mapping follows layout positions and scroll only, not view transforms,
                // hence the scaling and translation applied by hand below.
                this.parent.offsetDescendantRectToMyCoords(this.target, this.focusedBounds);
                if (this.target instanceof OffsetProvider) {
                    // Preset to -1 so that a provider leaving an entry untouched counts as giving
                    // no offset and falls back to plain scaleRect.
                    this.offsetInTarget[0] = -1;
                    this.offsetInTarget[1] = -1;
                    ((OffsetProvider) this.target).fillOffset(this.offsetInTarget);
                    if (this.offsetInTarget[0] < 0 || this.offsetInTarget[1] < 0) {
                        RectScaler.scaleRect(this.focusedBounds, this.target.getScaleX(), this.target.getScaleY());
                    } else {
                        // The pivot is the offset measured from the rect's top-left corner.
                        RectScaler.scaleRectAround(this.focusedBounds, this.target.getScaleX(), this.target.getScaleY(), this.focusedBounds.left + this.offsetInTarget[0], this.focusedBounds.top + this.offsetInTarget[1]);
                    }
                } else {
                    RectScaler.scaleRect(this.focusedBounds, this.target.getScaleX(), this.target.getScaleY());
                }
                // Translation is added after scaling and truncated to whole pixels.
                this.focusedBounds.offset((int) this.target.getTranslationX(), (int) this.target.getTranslationY());
                applyPadding(this.focusedBounds);
                this.drawable.setBounds(this.focusedBounds);
                this.drawable.draw(canvas);
                return;
            }
            // A target no longer inside the parent is forgotten, so later draws skip it until
            // setTarget is called again.
            this.target = null;
        }
    }

    void applyPadding(Rect focusedBounds) {
        // Grows the rect outward by the padding, e.g. (10, 10, 110, 60) with 8 on each side
        // becomes (2, 2, 118, 68).
        focusedBounds.left -= this.padding.left;
        focusedBounds.top -= this.padding.top;
        focusedBounds.right += this.padding.right;
        focusedBounds.bottom += this.padding.bottom;
    }

    public void setCallback(@Nullable Drawable.Callback callback) {
        this.drawable.setCallback(callback);
    }

    public void setTarget(@Nullable View target) {
        this.target = target;
        invalidate();
    }

    public void setVisibilityDelegate(VisibilityDelegate delegate) {
        this.visibilityDelegate = delegate;
    }

    public boolean ownsDrawable(@NonNull Drawable drawable) {
        return this.drawable == drawable;
    }

    public boolean isDecorationVisible() {
        // False without a delegate or a target, so such a decoration falls into DecorationHelper's
        // hidden pass.
        return this.visibilityDelegate != null && this.target != null && this.visibilityDelegate.shouldShow(this, this.target);
    }

    @Keep
    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }
}
