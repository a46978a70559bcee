/*
 * Keeps a list of FocusDrawer objects, each tied to an item position, and passes bindAnim, refresh
 * and focus-change calls to every drawer in the order added. Each drawer gets a filter that
 * accepts a parent only when it implements DecorationVisibility and reports isShowFocus for that
 * position, plus the one delegate shared by all drawers. Before the first add the list is null and
 * every pass-through does nothing.
 */
package com.quavinia.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FocusDrawerManager {
    /**
     * Shared instance; while no drawers are added, all its calls do nothing.
     */
    public static final FocusDrawerManager EMPTY = new FocusDrawerManager();
    protected List<FocusDrawer> mFocusDrawers;
    /**
     * Shared by every drawer: true only for targets that implement DecorationVisibility and whose
     * isShowBelow is true, false for any other view.
     */
    private VisibilityDelegate mPositionDelegation = new VisibilityDelegate() {
        public boolean shouldShow(@NonNull Decoration decoration, @NonNull View target) {
            if (target instanceof DecorationVisibility) {
                return ((DecorationVisibility) target).isShowBelow();
            }
            return false;
        }
    };

    private static class PositionFocusMatcher implements FocusDrawer.FocusFilter {
        private final int position;

        PositionFocusMatcher(int position) {
            this.position = position;
        }

        public boolean accept(@NonNull View parent) {
            if (parent instanceof DecorationVisibility) {
                return ((DecorationVisibility) parent).isShowFocus(this.position);
            }
            return false;
        }
    }

    public void addFocusDrawer(int position, @DrawableRes int resId, @NonNull ViewGroup parent) {
        // Both convenience overloads build the drawer and route through the FocusDrawer overload,
        // so they get the same filter and delegate.
        addFocusDrawer(position, new FocusDrawer(resId, 0, parent));
    }

    public void addFocusDrawer(int position, @NonNull Drawable drawable, @NonNull ViewGroup parent) {
        addFocusDrawer(position, new FocusDrawer(drawable, parent));
    }

    public void addFocusDrawer(int position, @NonNull FocusDrawer drawer) {
        drawer.setFocusFilter(new PositionFocusMatcher(position));
        drawer.applyConfig(this.mPositionDelegation);
        if (this.mFocusDrawers == null) {
            this.mFocusDrawers = new ArrayList<>();
        }
        this.mFocusDrawers.add(drawer);
    }

    public void bindAnim(@NonNull ValueAnimator anim) {
        if (this.mFocusDrawers != null) {
            for (FocusDrawer focusDrawer : this.mFocusDrawers) {
                focusDrawer.bindAnimator(anim);
            }
        }
    }

    public void invalidateFocusDrawers() {
        if (this.mFocusDrawers != null) {
            for (FocusDrawer focusDrawer : this.mFocusDrawers) {
                focusDrawer.refresh();
            }
        }
    }

    public void notifyFocusChange(View last, View now) {
        if (this.mFocusDrawers != null) {
            for (FocusDrawer focusDrawer : this.mFocusDrawers) {
                focusDrawer.onFocusChanged(last, now);
            }
        }
    }
}
