/*
 * Delegates decoration and drawable handling for a ViewGroup to a DecorationHelper. The helper is
 * created only by the first addDrawable or addDecoration call. Until then every other method does
 * nothing, and containsDrawable returns false. drawBelow paints the helper's hidden decorations
 * and drawAbove paints its visible ones.
 */
package com.quavinia.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * a implements of DecorationContainer, it's used to draw Drawables and Decorations of a
 * ViewGroup.
 */
public class DecorationContainerView implements DecorationContainer {
    /**
     * Null until something is added. Once created it is never replaced, so clear() empties the
     * helper instead of discarding it.
     */
    private DecorationHelper drawer;
    private ViewGroup viewGroup;
    private boolean enabled = true;

    public DecorationContainerView(final ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void refresh() {
        if (drawer != null) {
            drawer.invalidateDecorations();
        }
    }

    public void drawBelow(final Canvas canvas) {
        if (drawer != null) {
            drawer.drawHiddenDecorations(canvas);
        }
    }

    public void addDrawable(@NonNull final Drawable d) {
        if (drawer == null) {
            // The lazily created helper is bound to the ViewGroup passed to the constructor,
            // shared with the same path in addDecoration.
            drawer = new DecorationHelper(viewGroup);
        }
        drawer.addDrawable(d);
    }

    public void removeDecoration(@NonNull final Decoration d) {
        if (drawer != null) {
            drawer.removeDecoration(d);
        }
    }

    @Override
    public void addDecoration(@NonNull final Decoration d) {
        if (drawer == null) {
            drawer = new DecorationHelper(viewGroup);
        }
        drawer.addDecoration(d);
    }

    public void clear() {
        if (drawer != null) {
            drawer.clearDecorations();
        }
    }

    public void drawAbove(final Canvas canvas) {
        if (drawer != null) {
            drawer.drawVisibleDecorations(canvas);
        }
    }

    public void removeDrawable(@NonNull final Drawable d) {
        if (drawer != null) {
            drawer.removeDrawable(d);
        }
    }

    public boolean containsDrawable(@NonNull final Drawable d) {
        // Short-circuits to false while no helper exists, because nothing can have been added yet.
        return drawer != null && drawer.containsDrawable(d);
    }
}
