/*
 * Shows search history as a mixed list of tag headers (HisTag) and entries (HisItem), with one
 * view type and one holder class for each. getItemViewType maps HisTag to the tag type and every
 * other HisBean to the item type, and onBindViewHolder casts each element to match its holder.
 * Only entry rows handle clicks and focus. Focus saves the row's index in selectedPosition before
 * forwarding onViewSelect. Edit mode shows a tip icon on entries, but only from their next bind.
 */
package com.quavinia.helperserver.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.HisBean;
import com.quavinia.helperserver.model.HisItem;
import com.quavinia.helperserver.model.HisTag;
import com.quavinia.helperserver.model.VideoSearchItem;
import com.quavinia.helperserver.util.StringUtil;
import com.quavinia.helperserver.view.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseClickAdapter {

    /**
     * View-type codes; the two values only need to differ from each other.
     */
    private final int tagType = 1;
    private final int itemType = 2;

    private List<HisBean> historyList = new ArrayList<>();
    /**
     * Index of the last entry row that gained focus. It starts at 0 and is not reset by setData.
     */
    private int selectedPosition;
    private boolean editMode;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null for an out-of-range index and for a tag row, for example position 0 when it
     * holds a header.
     */
    public VideoSearchItem getSearchItem(int position) {
        if (historyList != null && !historyList.isEmpty()
                && position >= 0 && position < historyList.size()) {
            HisBean item = historyList.get(position);
            if (item instanceof HisItem) {
                return ((HisItem) item).getSearchItem();
            }
        }
        return null;
    }

    public void setData(List<HisBean> data) {
        // Any exception is printed and swallowed, so a failure after clear() leaves the adapter
        // empty.
        try {
            historyList.clear();
            if (data != null && !data.isEmpty()) {
                historyList.addAll(data);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only sets the flag without notifying, so visible rows keep their tip state until they are
     * bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns 0 when no entry exists, including for an empty list, so 0 can also mean a header
     * position or no rows. For example, [tag, item, item] gives 1.
     */
    public int findFirstItemPosition() {
        for (int i = 0; i < historyList.size(); i++) {
            HisBean bean = historyList.get(i);
            if (bean instanceof HisItem) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        HisBean bean = historyList.get(position);
        if (bean instanceof HisTag) {
            return tagType;
        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HisTagViewHolder) {
            HisTagViewHolder viewHolder = (HisTagViewHolder) holder;
            viewHolder.bind(position, (HisTag) historyList.get(position));
        } else if (holder instanceof HisItemViewHolder) {
            HisItemViewHolder viewHolder = (HisItemViewHolder) holder;
            viewHolder.bind(position, (HisItem) historyList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The tag layout is used only for the tag view type; every other type gets the entry
        // layout.
        if (viewType == tagType) {
            View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_his_tag, parent, false);
            viewHolder = new HisTagViewHolder(tagView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_his_item, parent, false);
            viewHolder = new HisItemViewHolder(itemView);
        }

        return viewHolder;
    }

    private class HisTagViewHolder extends RecyclerView.ViewHolder {
        private IconTextView nameView;

        public HisTagViewHolder(View itemView) {
            super(itemView);
            nameView = (IconTextView) itemView.findViewById(R.id.tvName);
        }

        public void bind(int position, HisTag tag) {
            // Draws the tag's icon resource to the left of its name.
            nameView.setCompoundDrawableLeft(ContextCompat.getDrawable(itemView.getContext(), tag.getIconRes()));
            nameView.setText(tag.getName());
        }
    }

    private class HisItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {
        private TextView nameView;
        private int position;
        private ImageView tipView;

        public HisItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            tipView = (ImageView) itemView.findViewById(R.id.ivTip);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        public void bind(int position, HisItem item) {
            this.position = position;
            // The search item's name goes through StringUtil.formatSpecialStr before it is shown.
            nameView.setText(StringUtil.formatSpecialStr(item.getSearchItem().getName()));
            if (isEditMode()) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.onViewClick(position, itemView);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Only focus gain updates selectedPosition; losing focus leaves the last value in
                // place.
                selectedPosition = position;
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
            }
        }
    }

}
