package com.quavinia.helperserver.callback;

import android.view.View;

/**
 * Item callbacks of the list adapters (BaseClickAdapter.setItemListener): a click on the item at
 * position, and the item at position taking focus (selected with the D-pad).
 */
public interface ViewActionListener {
    void onViewClick(int position, View view);

    void onViewSelect(int position, View view);
}
