/*
 * Draws a highlight around the focused view inside a root ViewGroup. A primary ViewDecoration
 * follows the new focus, and an optional secondary one stays on the view that just lost focus. The
 * constructors turn drawables into ViewDecorations. attachDecorations then adds them to the root
 * when it is a DecorationContainer, and hooks focus and scroll listeners that are re-registered on
 * each window attach and removed on detach. Each focus change retargets both decorations, subject
 * to an optional FocusFilter, and fades them in and out when animation is on. Update listeners
 * invalidate the decorations every animation frame so the highlight tracks moving views.
 */
package com.quavinia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class FocusDrawer {
    /**
     * Copied into animated when an instance is created, so a later change affects only drawers
     * built afterwards.
     */
    private static boolean defaultAnimated = false;
    /**
     * When false, onFocusChanged moves the decorations at once instead of starting the fade
     * animators.
     */
    private boolean animated = defaultAnimated;

    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;

    private ViewGroup rootView;
    /**
     * Marks the view that last lost focus. It is null when no secondary drawable was given, and
     * each use checks for that.
     */
    @Nullable
    ViewDecoration previousDecoration;
    /**
     * Set by attachDecorations and retargeted on each accepted focus change. refresh,
     * onFocusChanged and setFocusFilter use it without a null check.
     */
    ViewDecoration focusedDecoration;

    private FocusFilter focusFilter;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private ObjectAnimator fadeInAnimator;
    @Nullable
    private ObjectAnimator fadeOutAnimator;

    /**
     * Invalidates focusedDecoration on each frame. It is shared by the fade-in animator,
     * bindAnimator and the focused view's property animator.
     */
    private ValueAnimator.AnimatorUpdateListener primaryUpdateListener;
    //nullable : when previousDecoration is null, this field will be null too.
    @Nullable
    private ValueAnimator.AnimatorUpdateListener secondaryUpdateListener;

    /**
     * Leaves every field unset, so a subclass must call attachDecorations before any public method
     * is used.
     */
    protected FocusDrawer() {
    }

    public FocusDrawer(@DrawableRes int primaryDrawableId, @DrawableRes int secondaryDrawableId,
                       @NonNull ViewGroup rootView) {
        Drawable secondaryDrawable = null;
        // A resource id of 0 means no secondary drawable, which leaves previousDecoration null.
        if (secondaryDrawableId != 0)
            secondaryDrawable = rootView.getResources().getDrawable(secondaryDrawableId);
        Drawable primaryDrawable = rootView.getResources().getDrawable(primaryDrawableId);
        initDecorations(primaryDrawable, secondaryDrawable, rootView);
    }

    public FocusDrawer(@NonNull Drawable primaryDrawable, @Nullable Drawable secondaryDrawable,
                       @NonNull ViewGroup rootView) {
        initDecorations(primaryDrawable, secondaryDrawable, rootView);
    }

    public FocusDrawer(@NonNull Drawable onlyDrawable, @NonNull ViewGroup rootView) {
        this(onlyDrawable, null, rootView);
    }

    private ObjectAnimator createAlphaAnimator(ViewDecoration target, float alphaFrom, float alphaTo) {
        // Animates the decoration's int alpha property, scaling the 0..1 range to 0..255. For
        // example, from 1 to 0 runs 255 down to 0.
        ObjectAnimator animator = ObjectAnimator.ofInt(target, "alpha",
                (int) (alphaFrom * 255), (int) (alphaTo * 255));
        return animator;
    }

    private void initDecorations(@NonNull Drawable primaryDrawable, @Nullable Drawable secondaryDrawable,
                                 @NonNull ViewGroup rootGroup) {
        ViewDecoration first = new ViewDecoration(primaryDrawable, rootGroup);
        ViewDecoration second = null;
        if (secondaryDrawable != null)
            second = new ViewDecoration(secondaryDrawable, rootGroup);
        attachDecorations(rootGroup, first, second);
    }

    private void listenScroll(@NonNull View rootView) {
        if (scrollListener == null) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    FocusDrawer.this.refresh();
                }
            };
        }

        // Removing before adding keeps one registration even though this runs both from
        // attachDecorations and on every window attach.
        rootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * Must run before createAnimators, which attaches these listeners to the fade animators.
     */
    private void createUpdateListeners() {
        if (previousDecoration != null) {
            secondaryUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    previousDecoration.invalidate();
                }
            };
        }

        primaryUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                focusedDecoration.invalidate();
            }
        };
    }

    private void createAnimators() {
        fadeInAnimator = createAlphaAnimator(focusedDecoration, 0, 1);
        fadeInAnimator.addUpdateListener(primaryUpdateListener);

        if (previousDecoration != null) {
            fadeOutAnimator = createAlphaAnimator(previousDecoration, 1, 0);
            fadeOutAnimator.addUpdateListener(secondaryUpdateListener);
            // Whether the fade-out ends or is cancelled, the secondary decoration drops its target
            // afterwards.
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    previousDecoration.setTarget(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    previousDecoration.setTarget(null);
                }
            });
        }
    }

    private void bindToWindow() {
        // The focus listener must exist before any of the registrations below use it.
        createFocusListener();
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
                rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
                listenScroll(rootView);
                // Posting defers the focus lookup until the message queue runs it, after the
                // attach callback has returned.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        focusedDecoration.setTarget(findValidFocus());
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching removes both listeners, which is why the attach callback registers
                // them again.
                rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
                rootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });

        try {
            // A ViewTreeObserver that is no longer alive throws IllegalStateException here. It is
            // ignored because the attach callback registers again on the root's observer.
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        } catch (IllegalStateException e) {
        }
        // Highlights the view already focused at setup, since no focus change event will report
        // it.
        focusedDecoration.setTarget(findValidFocus());
    }

    @Nullable
    private View findValidFocus() {
        View focus = rootView.findFocus();
        if (focus != null) {
            if (focusFilter != null && !focusFilter.accept(focus)) {
                focus = null;
            }
        }
        return focus;
    }

    private void createFocusListener() {
        focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                onFocusChanged(oldFocus, newFocus);
            }
        };
    }

    /**
     * invalid both focused and unfocused decorations.
     */
    public void refresh() {
        // The scroll listener calls this so both decorations redraw as their views scroll.
        if (previousDecoration != null) {
            previousDecoration.invalidate();
        }
        focusedDecoration.invalidate();
    }

    /**
     * bind an animator to the drawer, so the animator is responsible to draw.
     *
     * @param animator the animator to be binded
     */
    public void bindAnimator(@NonNull ValueAnimator animator) {
        // Lets an outside animator drive redraws: each frame invalidates the focused decoration
        // and, when present, the secondary one.
        animator.addUpdateListener(primaryUpdateListener);
        if (previousDecoration != null && secondaryUpdateListener != null) {
            animator.addUpdateListener(secondaryUpdateListener);
        }
    }

    /**
     * perform switch focused view from oldFocus to newFocus.
     *
     * @param oldFocus old view
     * @param newFocus new view
     */
    public void onFocusChanged(View oldFocus, View newFocus) {
        if (previousDecoration != null) {
            // The old focus keeps the secondary highlight only when it lies under rootView and
            // passes the filter; otherwise the highlight is cleared.
            if (ViewUtils.isChildOf(rootView, oldFocus)
                    && (focusFilter == null || focusFilter.accept(oldFocus))) {
                if (animated && fadeOutAnimator != null) {
                    fadeOutAnimator.start();
                    previousDecoration.setTarget(oldFocus);
                } else {
                    // Without animation, or without a fade-out animator, the old highlight is
                    // removed immediately.
                    previousDecoration.setTarget(null);
                }
                // ViewPropertyAnimator.setUpdateListener exists from API 19, so animating the
                // view's own properties redraws its decoration on each frame only on those
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    oldFocus.animate().setUpdateListener(secondaryUpdateListener);
                }
            } else {
                previousDecoration.setTarget(null);
            }
        }

        // For example, when the filter rejects the newly focused view, the primary target becomes
        // null and no highlight is drawn for it.
        if (ViewUtils.isChildOf(rootView, newFocus)
                && (focusFilter == null || focusFilter.accept(newFocus))) {
            if (animated) {
                fadeInAnimator.start();
            }
            focusedDecoration.setTarget(newFocus);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                newFocus.animate().setUpdateListener(primaryUpdateListener);
            }
        } else {
            focusedDecoration.setTarget(null);
        }
    }

    /**
     * attach two ViewDecoration to the rootView
     *
     * @param root                      you'd better pass a ViewGroup-DecorationContainer.
     * @param primaryViewDecoration     primary drawer
     * @param secondaryViewDecoration   secondary drawer, may be null.
     */
    protected void attachDecorations(@NonNull ViewGroup root,
                                     @NonNull ViewDecoration primaryViewDecoration,
                                     @Nullable ViewDecoration secondaryViewDecoration) {
        // The fields are set before createUpdateListeners and createAnimators because both read
        // the two decorations.
        rootView = root;
        previousDecoration = secondaryViewDecoration;
        focusedDecoration = primaryViewDecoration;
        createUpdateListeners();
        createAnimators();
        // Only a DecorationContainer root gets the decorations and listeners. For any other root
        // nothing is registered, so focus changes are never observed.
        if (rootView instanceof DecorationContainer) {
            if (previousDecoration != null) {
                ((DecorationContainer) rootView).addDecoration(previousDecoration);
            }
            ((DecorationContainer) rootView).addDecoration(focusedDecoration);
            listenScroll(rootView);
            bindToWindow();
        } else {
            Log.w("FocusDrawer", "rootView is neither ViewGroup(required SDK 18) nor DecorationContainer, so FocusDrawer will do nothing.");
        }
    }

    /**
     * Both decorations receive the same delegate.
     */
    public void applyConfig(VisibilityDelegate delegate) {
        focusedDecoration.setVisibilityDelegate(delegate);
        if (previousDecoration != null) {
            previousDecoration.setVisibilityDelegate(delegate);
        }
    }

    public void setFocusFilter(@Nullable final FocusFilter focusFilter) {
        this.focusFilter = focusFilter;
        // Re-resolves the primary target at once, so the new filter applies to the view already
        // focused and not only to later changes.
        focusedDecoration.setTarget(findValidFocus());
    }

    /**
     * Returning false for a view keeps both decorations off it when it gains or loses focus.
     */
    public interface FocusFilter {
        boolean accept(@NonNull View view);
    }
}
