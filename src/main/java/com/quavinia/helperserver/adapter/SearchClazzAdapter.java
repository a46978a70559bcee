/*
 * Shows a list of plain category names and remembers the last view passed to setItemSelected, so
 * the highlight can be moved off it on the next call. When a row gains focus it clears its own
 * highlight and passes its bound position and item view to itemListener.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.view.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchClazzAdapter extends BaseClickAdapter {

    /**
     * Last view given to setItemSelected. It is a view, not a position, so after recycling it may
     * show a different name.
     */
    private View selectedView;
    private List<String> names = new ArrayList<>();

    /**
     * Returns an empty string instead of null or an exception for an empty list or an out-of-range
     * position.
     */
    public String getItem(int position) {
        if (names == null || names.isEmpty() || position < 0 || position >= names.size()) {
            return "";
        }
        return names.get(position);
    }

    /**
     * Clears the highlight on the previously recorded view, applies selected to the holder of
     * view, then records view for the next call. Any exception is printed and swallowed. An
     * exception before the assignment leaves selectedView pointing at the old view.
     */
    public void setItemSelected(TvRecyclerView recyclerView, View view, boolean selected) {
        try {
            if (selectedView != null) {
                ((SearchClazzViewHolder) recyclerView.getChildViewHolder(selectedView)).itemView.setSelected(false);
            }
            SearchClazzViewHolder holder = (SearchClazzViewHolder) recyclerView.getChildViewHolder(view);
            if (holder != null) {
                holder.itemView.setSelected(selected);
            }
            selectedView = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the names into the adapter's own list. Null or empty input gives zero rows.
     */
    public void setData(List<String> list) {
        names.clear();
        if (list != null && !list.isEmpty()) {
            names.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchClazzViewHolder) {
            SearchClazzViewHolder searchClazzViewHolder = (SearchClazzViewHolder) holder;
            searchClazzViewHolder.bind(position, names.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_search_clazz, parent, false);
        return new SearchClazzViewHolder(itemView);
    }

    private class SearchClazzViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private TextView name;
        private int position;

        public SearchClazzViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            // The focus listener is on the whole item view, and the same view is what the listener
            // later receives.
            itemView.setOnFocusChangeListener(this);
        }

        public void bind(int p, String clazzName) {
            position = p;
            name.setText(clazzName);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                itemView.setSelected(false);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
            }
        }
    }
}
