/*
 * Feeds a RecyclerView with AppInfo rows, each showing an icon, a name and a three-line detail
 * text. setData replaces the whole list and redraws every row, while addData appends and notifies
 * only the new range, so more pages can be added without rebinding the rows already shown. Each
 * holder keeps the position and item from its last bind. Its click and focus callbacks report that
 * position to the itemListener inherited from BaseClickAdapter, and gaining focus also sends an
 * analytics event and scales the row.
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
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.TvRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseClickAdapter {

    /**
     * Owned by the adapter: setData and addData copy elements in with addAll, so later changes to
     * the caller's list do not reach the rows.
     */
    private List<AppInfo> appList = new ArrayList<>();

    public @Nullable
    AppInfo getItem(int position) {
        // Any index outside 0..size-1, such as -1 or size itself, returns null instead of
        // throwing.
        if (position >= 0 && position < appList.size()) {
            return appList.get(position);
        } else {
            return null;
        }
    }

    public void setData(List<AppInfo> data) {
        // Clearing first means null or empty input leaves no rows, and the full refresh below
        // removes them from the screen.
        appList.clear();
        if (data != null && !data.isEmpty()) {
            appList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<AppInfo> data) {
        if (data != null && !data.isEmpty()) {
            appList.addAll(data);
            // The inserted range starts at the old size. With 10 rows and 5 added, the size
            // becomes 15 and the notification covers start 10, count 5. Null or empty input
            // changes nothing and sends no notification.
            notifyItemRangeInserted(appList.size() - data.size(),
                    data.size());
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            // The holder stores this bind-time index, and its callbacks report it as is until the
            // holder is bound again.
            viewHolder.bind(position, appList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * An inner (non-static) class, so the callbacks can read the adapter's itemListener directly.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {

        private ImageView logoView;
        private TextView nameView;
        private TextView detailView;
        private AppInfo appInfo;
        private int position;

        public AppViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.ivLogo);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            detailView = (TextView) itemView.findViewById(R.id.tvDetail);
            // Listeners are registered once per holder and read the position and appInfo fields.
            // Rebinding a recycled holder therefore changes what they report without registering
            // them again.
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            ((TvRelativeLayout) itemView).setMId(1);
        }

        /**
         * Produces three newline-separated labelled lines: add-time string, app size and version
         * name, each appended as the getters return it.
         */
        private String buildDetail(AppInfo appInfo) {
            StringBuilder builder = new StringBuilder();
            builder.append("更新时间: ").append(appInfo.getAddtimeStr()).append("\n")
                    .append("应用大小: ").append(appInfo.getAppsize()).append("\n")
                    .append("版本信息: ").append(appInfo.getVersion_name());
            return builder.toString();
        }


        public void bind(int pos, AppInfo appInfo) {
            this.position = pos;
            this.appInfo = appInfo;
            SycImageLoader.getInstance().displayImage(logoView, this.appInfo.getIcon());
            nameView.setText(this.appInfo.getName());
            detailView.setText(buildDetail(this.appInfo));
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.onViewClick(position, v);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The analytics event fires on every focus gain, so focusing the same row
                // repeatedly reports it each time. The row is then scaled to 1.08 times its size.
                UmengReporter.reportAlChooseApp(appInfo.getName());
                AnimationUtil.focusView(itemView, 1.08f);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, v);
                }
            } else {
                // Losing focus undoes the scale applied on focus gain.
                AnimationUtil.reset(itemView);
            }
        }
    }
}
