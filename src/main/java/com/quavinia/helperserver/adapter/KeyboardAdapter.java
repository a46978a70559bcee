/*
 * Shows a fixed grid of 36 keys from KEYS and reports clicks and focus changes to the listener
 * held by BaseClickAdapter. Each view holder keeps the position it was last bound to, and getKey
 * turns a reported position back into the key's text. A focused key is also scaled up through
 * AnimationUtil and reported as a selection.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.util.AnimationUtil;

/**
 * On-screen letter keyboard of the search screen: A to Z, then the digits, six keys a row.
 * A click reports the key's position; the caller reads the key's text with getKey.
 */
public class KeyboardAdapter extends BaseClickAdapter {

    private static final String[] KEYS = {
            "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "0"};

    /**
     * Returns an empty string, never null, for a position out of range.
     */
    public String getKey(int position) {
        // Example: 0 gives "A", 35 gives "0", and 36 or -1 gives "".
        if (position < 0 || position >= KEYS.length) {
            return "";
        }
        return KEYS[position];
    }

    @Override
    public int getItemCount() {
        return KEYS.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come from onCreateViewHolder, and position is always within KEYS because
        // getItemCount is its length.
        if (holder instanceof KeyViewHolder) {
            ((KeyViewHolder) holder).bind(position, KEYS[position]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyboard, parent, false);
        return new KeyViewHolder(itemView);
    }

    private class KeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        private TextView name;
        /**
         * Position from the last bind, read by both handlers, because a recycled holder is rebound
         * to a new key.
         */
        private int position;

        KeyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        void bind(int p, String key) {
            position = p;
            name.setText(key);
        }

        @Override
        public void onClick(View v) {
            // itemListener comes from BaseClickAdapter and may be unset; the click is then
            // ignored.
            if (itemListener != null) {
                itemListener.onViewClick(position, itemView);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus scales the key and reports it as selected; losing focus only resets
            // the scale.
            if (hasFocus) {
                AnimationUtil.focusView(itemView);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
            } else {
                AnimationUtil.reset(itemView);
            }
        }
    }
}
