/*
 * Something drawn onto a host canvas that reports whether it is visible, recognises its own
 * Drawable and accepts the host's invalidation callback.
 */
package com.quavinia.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Decoration {
    void draw(Canvas canvas);

    void invalidate();

    boolean isDecorationVisible();

    boolean ownsDrawable(@NonNull Drawable drawable);

    void setCallback(@Nullable Drawable.Callback callback);
}
