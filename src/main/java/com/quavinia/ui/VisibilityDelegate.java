/*
 * Decides whether a decoration counts as visible for a given target view.
 */
package com.quavinia.ui;

import android.support.annotation.NonNull;
import android.view.View;

public interface VisibilityDelegate {
    boolean shouldShow(@NonNull Decoration decoration, @NonNull View view);
}
