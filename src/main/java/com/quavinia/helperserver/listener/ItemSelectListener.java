package com.quavinia.helperserver.listener;

import android.view.View;

/**
 * One row of a FilterAdapter took focus.
 */
public interface ItemSelectListener {
    void onItemSelect(int position, View view);
}
