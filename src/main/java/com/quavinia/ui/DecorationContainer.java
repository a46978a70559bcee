/*
 * Anything that accepts Decoration objects to draw.
 */
package com.quavinia.ui;

import android.support.annotation.NonNull;

public interface DecorationContainer {
    void addDecoration(@NonNull Decoration decoration);
}
