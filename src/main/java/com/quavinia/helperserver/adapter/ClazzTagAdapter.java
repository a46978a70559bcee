/*
 * Feeds a RecyclerView of category tags from a private VideoClazz list. It tracks the chosen tag
 * by index in selectedPosition, which callers set and clear, and neither call triggers a refresh.
 * Each bind highlights a row exactly when its position equals selectedPosition. selectItem and
 * setItemSelected change a child view's highlight directly without touching selectedPosition, so
 * the next bind of that row recomputes it. When a row gains focus it clears its highlight and
 * passes its position to itemListener.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.VideoClazz;
import com.quavinia.helperserver.view.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ClazzTagAdapter extends BaseClickAdapter {

    private boolean firstBind = true;
    /**
     * Index of the highlighted tag. -1 means none, since no row has that position. It is public
     * and also writable through setSelectedPosition. bind reads it, so a change shows only on rows
     * rebound afterwards.
     */
    public int selectedPosition = -1;
    private List<VideoClazz> clazzList = new ArrayList<>();

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the position stored in the holder of the first attached child. Returns 0 when there
     * are no children, no holder is found, or an exception such as a failed cast occurs.
     */
    public int getFirstVisiblePosition(TvRecyclerView recyclerView) {
        int p = 0;
        try {
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                View firstView = recyclerView.getChildAt(0);
                if (firstView == null) {
                    return 0;
                }
                ClazzTagViewHolder holder = (ClazzTagViewHolder) recyclerView.findContainingViewHolder(firstView);
                p = holder == null ? 0 : holder.position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Exact name match, and the first hit wins. Returns 0 both for a match at index 0 and for no
     * match or empty input.
     */
    public int findPositionByName(String name) {
        if (clazzList == null || clazzList.isEmpty() || TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < clazzList.size(); i++) {
            VideoClazz clazz = clazzList.get(i);
            if (clazz != null && !TextUtils.isEmpty(clazz.getName()) && name.equals(clazz.getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Stores the index only and does not notify, so visible rows keep their current highlight
     * until the caller refreshes or they are rebound.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    /**
     * Sets the highlight on the holder of view directly. Other rows and selectedPosition are left
     * as they are, so a later bind of this row overrides it.
     */
    public void selectItem(RecyclerView recyclerView, View view) {
        if (recyclerView != null && recyclerView.getChildCount() == 0 && view == null) {
            return;
        }
        ClazzTagViewHolder holder = (ClazzTagViewHolder) recyclerView.getChildViewHolder(view);
        if (holder != null) {
            holder.itemView.setSelected(true);
        }
    }

    /**
     * Like selectItem, but applies the given flag, so it can also clear the highlight on a single
     * view.
     */
    public void setItemSelected(RecyclerView recyclerView, View view, boolean b) {
        if (recyclerView != null && recyclerView.getChildCount() == 0 && view == null) {
            return;
        }
        ClazzTagViewHolder holder = (ClazzTagViewHolder) recyclerView.getChildViewHolder(view);
        if (holder != null) {
            holder.itemView.setSelected(b);
        }
    }

    public void setData(List<VideoClazz> list) {
        firstBind = true;
        clazzList.clear();
        if (list != null && !list.isEmpty()) {
            clazzList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for an empty list or a position outside 0..size-1.
     */
    public VideoClazz getClazz(int position){
        if (clazzList == null || clazzList.isEmpty()) {
            return null;
        }
        if (clazzList.size() > position && position >= 0) {
            return clazzList.get(position);
        }
        return null;
    }

    /**
     * Resets to the none value -1 without notifying, so visible rows change only when rebound.
     */
    public void clearSelection(){
        selectedPosition = -1;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller alter the
     * rows without any notify call.
     */
    public List<VideoClazz> getClazzList() {
        return clazzList;
    }

    @Override
    public int getItemCount() {
        return clazzList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClazzTagViewHolder) {
            ClazzTagViewHolder clazzTagViewHolder = (ClazzTagViewHolder) holder;
            if (firstBind) {
                clazzTagViewHolder.itemView.setSelected(true);
                firstBind = false;
            }
            clazzTagViewHolder.bind(position, clazzList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clazz_tag, parent, false);
        return new ClazzTagViewHolder(tagView);
    }

    private class ClazzTagViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private View rootView;
        private TextView name;
        private int position;

        public ClazzTagViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            rootView.setOnFocusChangeListener(this);
        }

        public void bind(int p, VideoClazz tag) {
            position = p;
            // Every bind sets the highlight explicitly to true or false, so a recycled holder
            // never keeps another row's state. Example: with selectedPosition 2, only the holder
            // bound at 2 is highlighted.
            if (selectedPosition == position) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            name.setText(tag.getName());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // While focused, the row drops its highlight, then passes its bound position and
                // inner rootView to the listener.
                itemView.setSelected(false);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, rootView);
                }
            }
        }
    }
}
