/*
 * Lists AppInfo entries with an icon and a name. Clicking a row tries to launch or download the
 * app through the row's download view. On each click, while the download view is hidden, the
 * AppInfo is stamped with the current searchKey and fixed type and report-from values, an
 * analytics event is sent with the source and a 1-based position, and the download view is shown
 * if AppManager returns false. setSource and setSearchKey are read at click time, so they must be
 * set before the user clicks. Focus scales the row and forwards onViewSelect.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.TvRelativeLayout;
import com.quavinia.helperserver.view.VDAppDownloadView;

import java.util.ArrayList;
import java.util.List;

public class DetailAppAdapter extends BaseClickAdapter {
    private List<AppInfo> appList = new ArrayList<>();
    /**
     * Copied onto the clicked AppInfo; null if never set.
     */
    private String searchKey;
    /**
     * Sent with the click analytics event; null if never set.
     */
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Clears first, then copies in non-empty input and redraws every row.
     */
    public void setData(List<AppInfo> data) {
        appList.clear();
        if (data != null && !data.isEmpty()) {
            appList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailAppViewHolder) {
            DetailAppViewHolder viewHolder = (DetailAppViewHolder) holder;
            viewHolder.bind(position, appList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_app, parent, false);
        return new DetailAppViewHolder(view);
    }

    private class DetailAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {
        private ImageView logoView;
        private ImageView vipView;
        private TextView nameView;
        private VDAppDownloadView downloadView;
        private AppInfo appInfo;
        private int position;

        public DetailAppViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.ivLogo);
            vipView = (ImageView) itemView.findViewById(R.id.ivVip);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            downloadView = (VDAppDownloadView) itemView.findViewById(R.id.downloadView);
            ((TvRelativeLayout) itemView).setMId(1);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos, AppInfo appInfo) {
            this.appInfo = appInfo;
            this.position = pos;
            SycImageLoader.getInstance().displayImage(logoView, appInfo.getIcon());
            nameView.setText(appInfo.getName());
        }

        @Override
        public void onClick(View v) {
            // While the download view is already showing, the whole launch step is skipped, but
            // the listener below still receives the click.
            if (!downloadView.isShowing()) {
                // These setters change the AppInfo object held in appList, so the values stay on
                // that item after the click.
                appInfo.setType(2);
                appInfo.setSearchKey(searchKey);
                appInfo.setReportFrom(2);
                downloadView.setData(appInfo);
                // Adding 1 turns the zero-based index into a 1-based rank; for example, the first
                // row reports 1.
                UmengReporter.reportVdSkipPlay(source, appInfo.getName(), appInfo.getPkg(), position + 1);
                // Java evaluates arguments first, so startDownload() runs before launchOrDownload,
                // and its result is passed as the third argument. The download view is shown only
                // when this call returns false.
                boolean started = AppManager.launchOrDownload(downloadView.getContext(), appInfo, downloadView.startDownload());
                if (!started) {
                    downloadView.show();
                }
            }
            if (itemListener != null) {
                // Reports itemView rather than v; they are the same view here because the click
                // listener is registered on itemView.
                itemListener.onViewClick(position, itemView);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Focus uses the focusView3 animation, and losing focus resets it.
                AnimationUtil.focusView3(itemView);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
            } else {
                AnimationUtil.reset(itemView);
            }
        }
    }
}
