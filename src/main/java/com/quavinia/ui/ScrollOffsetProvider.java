/*
 * Reports a column count and per-item x and y offsets for a RecyclerView, given an item position
 * and a count.
 */
package com.quavinia.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public interface ScrollOffsetProvider {
    int getColumnCount(@NonNull RecyclerView recyclerView);

    int getItemOffsetX(@NonNull RecyclerView recyclerView, int position, int count);

    int getItemOffsetY(@NonNull RecyclerView recyclerView, int position, int count);
}
