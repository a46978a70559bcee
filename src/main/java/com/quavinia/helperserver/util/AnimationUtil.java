/*
 * Scales a focused view up by a fixed factor and back to its normal size, both as 200 ms
 * animations; each method ignores a null view.
 */
package com.quavinia.helperserver.util;

import android.view.View;

/**
 * 焦点放大 / 还原动画
 */
public class AnimationUtil {

    private static final long DURATION = 200;

    public static void focusView(View view) {
        focusView(view, 1.1f);
    }

    /**
     * 大图（banner）放大幅度小一些
     */
    public static void focusView2(View view) {
        focusView(view, 1.05f);
    }

    /**
     * 小图标放大幅度大一些
     */
    public static void focusView3(View view) {
        focusView(view, 1.15f);
    }

    /**
     * A scale of 1.1 draws the view 10% larger around its pivot. Only the drawing changes, so the
     * surrounding layout does not move.
     */
    public static void focusView(View view, float scale) {
        if (view == null) return;
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }

    public static void reset(View view) {
        if (view == null) return;
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(DURATION).start();
    }
}
