package com.quavinia.ui;

import android.graphics.Rect;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

/**
 * A util class to scale a given rect. which means move around your four points(left top right
 * bottom).
 */
public class RectScaler {
    /**
     * move around your four points(left top right bottom) from the centre point of the rect.
     */
    public static void scaleRect(@NonNull Rect destRect, @FloatRange(from = 0) float sx,
                                 @FloatRange(from = 0) float sy) {
        scaleRectAround(destRect, sx, sy, destRect.centerX(), destRect.centerY());
    }

    /**
     * move around your four points(left top right bottom) from a point(axisX, axisY), which is
     * clamped into the rect.
     *
     * @param destRect  rect to be scaled
     * @param sx        how much to scale horizontally, equals to 1 means no scale.
     * @param sy        how much to scale vertically, equals to 1 means no scale.
     * @param axisX     x of the point to base on
     * @param axisY     y of the point to base on
     */
    public static void scaleRectAround(@NonNull Rect destRect, @FloatRange(from = 0) float sx,
                                       @FloatRange(from = 0) float sy,
                                       int axisX, int axisY) {
        // The axis is clamped into the rect, so each edge moves by its distance from the axis
        // times (s - 1).
        axisX = Math.max(destRect.left, Math.min(destRect.right, axisX));
        axisY = Math.max(destRect.top, Math.min(destRect.bottom, axisY));
        // Example: left 0, right 100 and sx 1.5 with the axis at 50 give vl = vr = 25, so the rect
        // becomes -25..125. With the axis at 0 it becomes 0..150. Casts truncate toward zero, and
        // s below 1 shrinks the rect.
        int vl = (int) ((sx - 1) * (axisX - destRect.left));
        int vr = (int) ((destRect.right - axisX) * (sx - 1));
        int vt = (int) ((sy - 1) * (axisY - destRect.top));
        int vb = (int) ((destRect.bottom - axisY) * (sy - 1));
        destRect.left -= vl;
        destRect.top -= vt;
        destRect.right += vr;
        destRect.bottom += vb;
    }
}
