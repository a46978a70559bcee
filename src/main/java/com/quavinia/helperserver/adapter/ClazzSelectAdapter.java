/*
 * Feeds a RecyclerView of category labels from a private VideoClazz list. It tracks one
 * highlighted row through the selectedHolder reference rather than by position. setData replaces
 * the list. setDataAndSelectFirst also raises pendingSelect, so the next bind of position 0
 * highlights that row once. selectItem moves the highlight to a given child view, and
 * clearSelection removes the highlight from the view but keeps the holder reference. When a row
 * gains focus it clears its own selected state and passes its bound position to itemListener.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.VideoClazz;
import com.quavinia.helperserver.view.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ClazzSelectAdapter extends BaseClickAdapter {

    /**
     * Holder currently drawn as selected. Holders are recycled, so bind removes its highlight if
     * it is rebound to a different position.
     */
    private ClazzSelectViewHolder selectedHolder = null;
    /**
     * Set by setDataAndSelectFirst and consumed by the next bind of position 0. If the new list is
     * empty, it stays set until a later bind of position 0.
     */
    private boolean pendingSelect = false;
    private List<VideoClazz> clazzList = new ArrayList<>();

    /**
     * Reads the position that bind stored in the holder of child 0, the first attached row.
     * Returns 0 for a null or empty RecyclerView, a holder that cannot be found, or any exception
     * such as a failed cast.
     */
    public int getFirstVisiblePosition(TvRecyclerView recyclerView) {
        int p = 0;
        try {
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                View firstView = recyclerView.getChildAt(0);
                if (firstView == null) {
                    return 0;
                }
                ClazzSelectViewHolder holder = (ClazzSelectViewHolder) recyclerView.findContainingViewHolder(firstView);
                p = holder == null ? 0 : holder.position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Returns the first index whose label contains name or whose name equals it. A row with an
     * empty label is skipped even if its name matches. Returns 0 when nothing matches or the input
     * is empty, so 0 also means not found. Example: name "Act" matches a row labelled
     * "Action,Drama".
     */
    public int findPositionByLabel(String name) {
        if (clazzList == null || clazzList.isEmpty() || TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < clazzList.size(); i++) {
            VideoClazz clazz = clazzList.get(i);
            Log.i("test_name", "name:" + name);
            if (clazz != null && !TextUtils.isEmpty(clazz.getLabel()) && (clazz.getLabel().contains(name) || clazz.getName().equals(name))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Bounds-checked lookup that returns null for an empty list or a position outside 0..size-1
     * instead of throwing.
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
     * Clears only the view state. selectedHolder is kept, so a later selectItem or first-row bind
     * still clears it again.
     */
    public void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.itemView.setSelected(false);
        }
    }

    /**
     * Highlights the holder that owns view and clears the previously highlighted holder, so the
     * highlight moves rather than accumulates. view must be a direct child of recyclerView for
     * getChildViewHolder to resolve it.
     */
    public void selectItem(RecyclerView recyclerView, View view) {
        if (view == null) {
            return;
        }
        if (recyclerView != null && recyclerView.getChildCount() == 0) {
            return;
        }
        ClazzSelectViewHolder childViewHolder = (ClazzSelectViewHolder) recyclerView.getChildViewHolder(view);
        if (childViewHolder != null) {
            if (selectedHolder != null && selectedHolder != childViewHolder) {
                selectedHolder.itemView.setSelected(false);
            }
            childViewHolder.itemView.setSelected(true);
            selectedHolder = childViewHolder;
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later structural changes to the caller's
     * list do not change the rows. A null or empty list gives zero rows.
     */
    public void setData(List<VideoClazz> list) {
        clazzList.clear();
        if (list != null && !list.isEmpty()) {
            clazzList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setData, but arms pendingSelect before the refresh, so the rebind of position 0 that
     * follows highlights it.
     */
    public void setDataAndSelectFirst(List<VideoClazz> list) {
        pendingSelect = true;
        clazzList.clear();
        if (list != null && !list.isEmpty()) {
            clazzList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return clazzList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so a row's id changes whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClazzSelectViewHolder) {
            ClazzSelectViewHolder clazzTagViewHolder = (ClazzSelectViewHolder) holder;
            clazzTagViewHolder.bind(position, clazzList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clazz_tag_sel, parent, false);
        return new ClazzSelectViewHolder(tagView);
    }

    /**
     * Keeps the position from the last bind so the focus callback and getFirstVisiblePosition can
     * report it.
     */
    private class ClazzSelectViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private View rootView;
        private TextView name;
        private int position;

        public ClazzSelectViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            rootView.setOnFocusChangeListener(this);
        }

        public void bind(int p, VideoClazz tag) {
            // A recycled holder that carried the highlight loses it when it moves to another
            // position. Rebinding it at the same position keeps the highlight.
            if (selectedHolder == this && position != p) {
                itemView.setSelected(false);
            }
            position = p;
            name.setText(tag.getName());
            // After setDataAndSelectFirst, mark the first item as selected once
            if (position == 0 && pendingSelect) {
                // Clears any other highlighted holder so the first row is the only one this
                // adapter marks.
                if (selectedHolder != null && selectedHolder != this) {
                    selectedHolder.itemView.setSelected(false);
                }
                pendingSelect = false;
                itemView.setSelected(true);
                selectedHolder = this;
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // While focused, a row drops its selected state. The listener receives the
                // position stored by the last bind, not a freshly queried adapter position.
                itemView.setSelected(false);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, rootView);
                }
            }
        }
    }
}
