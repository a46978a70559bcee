/*
 * Shows AppInfo rows with an icon, a name and a size line, and replaces the whole list on each
 * setData. setItemListener is overridden to store the listener in this class's own field, so the
 * holders' click and focus callbacks go there and the inherited itemListener is not set by it.
 * Each holder keeps only the position from its last bind. Gaining focus runs the default focus
 * animation and reports onViewSelect; losing focus resets the animation.
 */
package com.quavinia.helperserver.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.callback.ViewActionListener;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.LayoutHelper;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.TvRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AppMoreListAdapter extends BaseClickAdapter {
    private List<AppInfo> appList = new ArrayList<>();
    /**
     * Read by the holders in place of the inherited itemListener. It is assigned only through the
     * overriding setItemListener and is null until then.
     */
    private ViewActionListener listener;

    public @Nullable
    AppInfo getItem(int position) {
        // Returns null for any index outside 0..size-1.
        if (appList != null && position >= 0 && position < appList.size()) {
            return appList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void setItemListener(ViewActionListener listener) {
        // Does not call super, so BaseClickAdapter.itemListener keeps whatever value it had
        // before.
        this.listener = listener;
    }

    /**
     * Elements are copied in after clearing, and null or empty input leaves the list empty before
     * the full refresh.
     */
    public void setData(List<AppInfo> data) {
        appList.clear();
        if (data != null && !data.isEmpty()) {
            appList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppMoreViewHolder) {
            AppMoreViewHolder viewHolder = (AppMoreViewHolder) holder;
            viewHolder.bind(position, appList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_more_list, parent, false);
        return new AppMoreViewHolder(view);
    }

    private class AppMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {

        private ImageView logoView;
        private TextView nameView;
        private TextView detailView;
        private View focusView;
        private int position;

        public AppMoreViewHolder(View itemView) {
            super(itemView);
            focusView = itemView.findViewById(R.id.focusView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            logoView = (ImageView) itemView.findViewById(R.id.ivLogo);
            detailView = (TextView) itemView.findViewById(R.id.tvDetail);
            ((TvRelativeLayout) itemView).setMId(1);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        /**
         * Only the index is stored, so the click and focus callbacks can report the position but
         * not the AppInfo itself.
         */
        public void bind(int pos, AppInfo appInfo) {
            this.position = pos;
            SycImageLoader.getInstance().displayImage(logoView, appInfo.getIcon());
            nameView.setText(appInfo.getName());
            // The size label and the value are joined with no space between them.
            detailView.setText("应用大小:" + appInfo.getAppsize());
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onViewClick(position, v);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (LayoutHelper.getInstance().isValidPx()) {
                }
                // Calls focusView without a scale argument, so the animation utility's default
                // focus effect applies.
                AnimationUtil.focusView(itemView);
                if (listener != null) {
                    listener.onViewSelect(position, v);
                }
            } else {
                // Losing focus undoes the focus animation.
                AnimationUtil.reset(itemView);
            }
        }
    }
}
