/*
 * Shows recommended videos as poster tiles. Each holder switches between a cover layout and a
 * detail layout on focus. Gaining focus hides the cover, shows the detail with its name marked
 * selected, scales the tile, forwards onViewSelect and sends an analytics event with the source
 * and the video name. Losing focus undoes the layout, selection and scale changes. Clicks only
 * forward the bound position to itemListener.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.SycImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DetailRecommendAdapter extends BaseClickAdapter {
    /**
     * Owned by the adapter; setData copies elements in.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    private String source;

    /**
     * Returns null for any index outside 0..size-1.
     */
    public VideoInfo getItem(int position) {
        if (position >= 0 && position < videoList.size()) {
            return videoList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Read when a tile gains focus and sent with the analytics event, so it must be set before
     * tiles are focused.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Clears first, so null or empty input leaves no tiles after the full refresh.
     */
    public void setData(List<VideoInfo> data) {
        videoList.clear();
        if (data != null && !data.isEmpty()) {
            videoList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailRecommendViewHolder) {
            DetailRecommendViewHolder viewHolder = (DetailRecommendViewHolder) holder;
            viewHolder.bind(position, videoList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_recommend, parent, false);
        return new DetailRecommendViewHolder(view);
    }

    private class DetailRecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {

        private ImageView posterView;
        private TextView nameView;
        private TextView detailNameView;
        private View detailLayout;
        private View coverLayout;
        private VideoInfo videoInfo;
        private int position;

        public DetailRecommendViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.ivPoster);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            detailNameView = (TextView) itemView.findViewById(R.id.tvDeatilName);
            detailLayout = itemView.findViewById(R.id.layoutDetail);
            coverLayout = itemView.findViewById(R.id.layoutConver);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos, VideoInfo info) {
            this.position = pos;
            this.videoInfo = info;
            nameView.setText(info.getName());
            // The name goes into both text views, so it shows whichever of the cover or detail
            // layout is visible.
            detailNameView.setText(info.getName());
            // videoInfo was just set to info, so this reads the same object.
            SycImageLoader.getInstance().displayImage(posterView, videoInfo.getVer_pic_url());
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
                coverLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                // The detail name is marked selected only while the tile has focus, and this is
                // cleared again on focus loss.
                detailNameView.setSelected(true);
                AnimationUtil.focusView(itemView);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
                // The first argument is an empty string. The event fires on every focus gain, so
                // moving back and forth over a tile reports it each time.
                UmengReporter.reportVdChooseMore("", source, videoInfo.getName());
            } else {
                // Reverses each focus-gain step: clears the selection, hides the detail and
                // restores the cover.
                detailNameView.setSelected(false);
                detailLayout.setVisibility(View.GONE);
                coverLayout.setVisibility(View.VISIBLE);
                AnimationUtil.reset(itemView);
            }
        }
    }
}
