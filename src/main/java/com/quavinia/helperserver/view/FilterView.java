/*
 * Shows a vertical stack of filter rows, one per ClazzTag, each with a name label and a horizontal
 * TvRecyclerView of that tag's items fed by a FilterAdapter. Each row's ViewHolder is stored as
 * the row view's tag, and the public methods fetch it from there. Item clicks update a single
 * selection map shared by all rows, keyed by row name, and the whole map is passed to
 * OnCallback.onSelect. When focus leaves a row's list at its top or bottom edge, the holder finds
 * the item's column offset among visible items, and lvRequestFocus moves focus to about the same
 * column in the next row, or calls onKeyUp/onKeyDown past the first or last row. Rows are built
 * only by setTagData, so the focus and reset methods act only after it has run.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.adapter.FilterAdapter;
import com.quavinia.helperserver.listener.ItemClickListener;
import com.quavinia.helperserver.listener.ItemSelectListener;
import com.quavinia.helperserver.model.ClazzTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterView extends TvLinearLayout {


    private OnCallback onCallback;
    /**
     * Row key to selected item text, at most one entry per row; the same instance is handed to
     * every onSelect call.
     */
    private Map<String, String> mSelMap = new HashMap<>();
    /**
     * Row names from the last setTagData; hasData reads only its size.
     */
    private List<String> mFilterList;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    private View createView(int position) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_view_item, null);
        itemView.setTag(new ViewHolder(itemView));
        return itemView;
    }

    /**
     * pos is the target row index and position is the column offset from the first visible item in
     * the row being left. The offset is clamped to the target row's visible range: with first 3,
     * last 7 and offset 2, first+offset is 5, so child 2 gets focus; with offset 6, first+offset
     * is 9, above 7, so child last-first, which is 4, the last visible one, gets it. If no
     * callback is set, an out-of-range pos falls through to getChildAt, which yields null, so
     * nothing happens.
     */
    private void lvRequestFocus(boolean isUp, int pos, int position) {
        if (onCallback != null && (pos < 0 || pos >= getChildCount())) {
            if (isUp) {
                onCallback.onKeyUp();
            } else {
                onCallback.onKeyDown();
            }
            return;
        }
        View itemView = getChildAt(pos);
        if (itemView != null) {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            if (holder.lvList.getChildCount() > 0) {
                int first = holder.layoutManager.findFirstVisibleItemPosition();
                int last = holder.layoutManager.findLastVisibleItemPosition();
                // Only true when the row is scrolled to its start and the offset is zero or
                // negative, as happens when the source holder was not found.
                if (first + position <= 0) {
                    View child = holder.lvList.getChildAt(0);
                    if (child != null) {
                        child.requestFocus();
                        return;
                    }
                }
                if (first + position <= last) {
                    View child = holder.lvList.getChildAt(position);
                    if (child != null) {
                        child.requestFocus();
                        return;
                    }
                }
                View child = holder.lvList.getChildAt(last - first);
                if (child != null) {
                    child.requestFocus();
                    return;
                }
                // Falls back to the item this row last gave up focus from at an edge.
                if (holder.lastFocusView != null) {
                    holder.lastFocusView.requestFocus();
                    return;
                }
                child = holder.lvList.getChildAt(0);
                if (child != null) {
                    child.requestFocus();
                    return;
                }
            }
        }
    }
    public void clearSelectState() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = getChildAt(i);
            ViewHolder holder = (ViewHolder) itemView.getTag();
        }
    }
    /**
     * True only after setTagData was given a non-empty list.
     */
    public boolean hasData() {
        return mFilterList != null && mFilterList.size() > 0;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Walks rows from the last one upward and focuses the first row that has laid-out items,
     * preferring the item it last left at an edge, else its first visible child. Returns false
     * when no row has any children.
     */
    public boolean requestFocusForBottom() {
        if (getChildCount() <= 0) {
            return false;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View itemView = getChildAt(i);
            ViewHolder holder = (ViewHolder) itemView.getTag();
            if (holder.lvList.getChildCount() > 0) {
                if (holder.lastFocusView != null) {
                    holder.lastFocusView.requestFocus();
                    return true;
                }
                View child = holder.lvList.getChildAt(0);
                if (child != null) {
                    child.requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Focuses the first visible item of the first row only; a no-op if that row has no laid-out
     * items.
     */
    public void requestFocusForChild() {
        if (getChildCount() > 0) {
            View itemView = getChildAt(0);
            ViewHolder holder = (ViewHolder) itemView.getTag();
            if (holder.lvList.getChildCount() > 0) {
                View child = holder.lvList.getChildAt(0);
                if (child != null) {
                    child.requestFocus();
                }
            }
        }
    }

    /**
     * Clears the shared selection map and every adapter's selection, without calling onSelect.
     */
    public void reset() {
        try {
            mSelMap.clear();
            if (getChildCount() > 0) {
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    View itemView = getChildAt(i);
                    if (itemView != null) {
                        ViewHolder holder = (ViewHolder) itemView.getTag();
                        if (holder != null) {
                            holder.reset();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Rebuilds all rows from scratch. A null list throws at size() after the old rows are removed;
     * it is caught and printed, leaving the view empty and hasData false.
     */
    public void setTagData(List<ClazzTag> filterList) {
        try {
            removeAllViews();
            mFilterList = new ArrayList<>();
            int size = filterList.size();
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < size; i++) {
                View itemView = createView(i);
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 20 px gap between rows does not scale with
                // density.
                layoutParams.setMargins(0, 20, 0, 0);

                ViewHolder holder = (ViewHolder) itemView.getTag();
                // The row index that onTop and onBottom use to find the neighbouring row.
                holder.position = i;

                ClazzTag clazzTag = filterList.get(i);
                mFilterList.add(clazzTag.getName());
                // The tag name is the selection key, so two tags with the same name share one map
                // entry.
                holder.setKey(clazzTag.getName());
                holder.tvName.setText(clazzTag.getName());
                holder.adapter.setData(clazzTag.getList());
                addView(itemView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filterList != null && filterList.isEmpty()) {

        }
    }


    /**
     * Binds one row's list, adapter and horizontal layout manager, and turns that list's click and
     * edge-focus events into shared-selection updates and focus moves between rows.
     */
    private class ViewHolder implements ItemClickListener, TvRecyclerView.onFocusChange, ItemSelectListener {
        private View itemView;
        private TvRecyclerView lvList;
        private FilterAdapter adapter;
        private LinearLayoutManager layoutManager;
        private TextView tvName;
        private int position;
        private int selPos = -1;
        private String key;

        /**
         * Set whenever focus leaves this row at its top or bottom edge, and used to bring focus
         * back to the same item later.
         */
        private View lastFocusView;

        public ViewHolder(View itemView) {
            super();
            this.itemView = itemView;
            this.tvName = (TextView) itemView.findViewById(R.id.tvName);
            this.lvList = (TvRecyclerView) itemView.findViewById(R.id.lvList);
            this.adapter = new FilterAdapter();
            this.layoutManager = new LinearLayoutManager(lvList.getContext());
            this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.lvList.setLayoutManager(this.layoutManager);
            this.lvList.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(this);
            this.lvList.setOnFocusChange(this);
            this.adapter.setOnItemSelectListener(this);
        }

        public void reset() {
            if (adapter != null) {
                adapter.clearSelection();
            }
        }

        @Override
        public void onItemClick(int position, View view) {
            // With no callback set, clicks leave mSelMap untouched.
            if (onCallback != null) {
                // Reads the adapter's state for this item: if selected, its text replaces any
                // earlier choice for this row, otherwise the row's entry is dropped.
                if (adapter.isSelected(position)) {
                    mSelMap.put(key, adapter.getItemText(position));
                } else {
                    mSelMap.remove(key);
                }
                onCallback.onSelect(mSelMap);
            }

        }

        @Override
        public void onKeyMenu() {

        }

        @Override
        public void onLeft(RecyclerView recyclerView, View child) {
            if (onCallback != null) {
                onCallback.onKeyLeft();
            }
        }

        @Override
        public void onTop(RecyclerView recyclerView, View child) {
            this.lastFocusView = child;
            int first = layoutManager.findFirstVisibleItemPosition();
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
            // Converts the item's adapter position into an offset from the first visible item,
            // e.g. adapter position 5 with first visible 3 gives 2; a missing holder counts as
            // position 0.
            int viewPos = holder == null ? 0 : holder.getAdapterPosition();
            int pos = viewPos - first;
            // Targets the row above, position - 1; from row 0 that is -1, which lvRequestFocus
            // turns into onKeyUp.
            lvRequestFocus(true, position - 1, pos);
        }

        @Override
        public void onBottom(RecyclerView recyclerView, View child) {
            this.lastFocusView = child;
            int first = layoutManager.findFirstVisibleItemPosition();
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
            int viewPos = holder == null ? 0 : holder.getAdapterPosition();
            int pos = viewPos - first;
            // Targets the row below; past the last row, lvRequestFocus turns this into onKeyDown.
            lvRequestFocus(false, position + 1, pos);
        }

        @Override
        public void onRight(RecyclerView recyclerView, View child) {

        }

        @Override
        public void onItemSelect(int position, View view) {

        }

        public void setKey(String key) {
            this.key = key;
        }
    }


    public interface OnCallback {
        void onKeyLeft();

        void onSelect(Map<String, String> selMap);

        void onKeyUp();

        void onKeyDown();
    }
}
