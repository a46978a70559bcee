/*
 * Base for adapters that share one ViewActionListener for row clicks and focus. itemListener stays
 * null until setItemListener runs, so subclasses check it for null before use.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;

import com.quavinia.helperserver.callback.ViewActionListener;

public abstract class BaseClickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ViewActionListener itemListener;

    public void setItemListener(ViewActionListener listener) {
        this.itemListener = listener;
    }
}
