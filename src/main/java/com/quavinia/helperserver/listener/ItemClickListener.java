package com.quavinia.helperserver.listener;

import android.view.View;

/**
 * Click on one row of a FilterAdapter.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view);
}
