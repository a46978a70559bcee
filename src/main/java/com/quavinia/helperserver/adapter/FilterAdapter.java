/*
 * Shows a list of text filters in which clicks keep at most one item selected. The selected flag
 * lives on FilterItem objects and is mirrored on the row views. setData wraps each non-empty
 * string in an unselected FilterItem. A click clears every other item, toggles the clicked one and
 * records its view in selectedView, so the previous row's highlight can be removed without a
 * rebind. Focus disables the row's text view and forwards onItemSelect, and clicks forward
 * onItemClick, each with the bound position.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.listener.ItemClickListener;
import com.quavinia.helperserver.listener.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener clickListener;
    private ItemSelectListener selectListener;
    /**
     * Set only by onClick; setData and clearSelection leave it unchanged.
     */
    private View selectedView = null;
    private List<FilterItem> items = new ArrayList<>();

    /**
     * Returns null for an empty list or any index outside 0..size-1.
     */
    public String getItemText(int position) {
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
            return items.get(position).text;
        } else {
            return null;
        }
    }

    /**
     * The full refresh makes bind reapply the now-false flags, which clears the highlight on every
     * visible row. An empty list sends no notification.
     */
    public void clearSelection() {
        if (items != null && !items.isEmpty()) {
            for (FilterItem item : items) {
                item.selected = false;
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.selectListener = listener;
    }

    public void setData(List<String> data) {
        items.clear();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                String str = data.get(i);
                // Null and empty strings are dropped, so positions can differ from the input. For
                // example, ["A", "", "B"] gives two items, with "B" at position 1.
                if (!TextUtils.isEmpty(str)) {
                    items.add(new FilterItem(false, str));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false for an empty list or any index outside 0..size-1.
     */
    public boolean isSelected(int position) {
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
            return items.get(position).selected;
        } else {
            return false;
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            viewHolder.bind(position, items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    /**
     * Keeps selection on the data rather than the view, so a recycled row shows its own state when
     * bound again.
     */
    class FilterItem {
        boolean selected;
        String text;

        public FilterItem(boolean selected, String text) {
            this.selected = selected;
            this.text = text;
        }
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        View rootView;
        int position;
        TextView textView;
        FilterItem item;

        public FilterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            textView = (TextView) itemView.findViewById(R.id.tvName);
            // Click and focus listeners go on the view found by the rootView id, not on itemView.
            rootView.setOnFocusChangeListener(this);
            rootView.setOnClickListener(this);
        }

        public void bind(int pos, FilterItem item) {
            this.item = item;
            this.position = pos;
            textView.setText(this.item.text);
            // Restores the highlight from the item on every bind, so a recycled view does not keep
            // the state of its previous row.
            itemView.setSelected(item.selected);
        }

        /**
         * The previously clicked row's view is deselected, and every other FilterItem flag is
         * cleared.
         */
        @Override
        public void onClick(View v) {
            // Skipped when the same row is clicked again, so that row's state is decided by the
            // toggle below.
            if (selectedView != null && itemView != selectedView) {
                selectedView.setSelected(false);
            }
            for (FilterItem other : items) {
                if (other != this.item) {
                    other.selected = false;
                }
            }
            // ViewGroup.setSelected passes the state down to descendants, so textView reports the
            // row's current highlight. A first click turns false into true, and a second click on
            // the same row turns true into false.
            this.item.selected = !textView.isSelected();
            selectedView = itemView;
            itemView.setSelected(this.item.selected);
            if (clickListener != null) {
                clickListener.onItemClick(position, textView);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The text view is disabled only while the row has focus and is enabled again when
                // it loses focus.
                textView.setEnabled(false);
                if (selectListener != null) {
                    selectListener.onItemSelect(position, v);
                }
            } else {
                textView.setEnabled(true);
            }

        }
    }

}
