/*
 * Fills a two-element array with an x and y offset.
 */
package com.quavinia.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

public interface OffsetProvider {
    void fillOffset(@NonNull @Size(2) int[] offset);
}
