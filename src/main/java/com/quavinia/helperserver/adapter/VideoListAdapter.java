/*
 * Shows a list of video cards from a private VideoInfo list, replaced through setData or extended
 * through addData. Each card has a compact state showing only a title and a detail panel with
 * poster, rating, score and actors. On focus, the card switches to the detail panel, scales up,
 * passes the video name to a reporter and notifies itemListener. On focus loss, it reverses the
 * visual steps. Both clicks and focus report the position stored by the last bind.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.quavinia.helperserver.view.StartRatingBar;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseClickAdapter {

    private List<VideoInfo> videos = new ArrayList<>();

    /**
     * Returns null rather than throwing for a position outside the list.
     */
    public VideoInfo getItem(int position) {
        VideoInfo video = null;
        if (position >= 0 && position < videos.size()) {
            video = videos.get(position);
        }
        return video;
    }

    /**
     * Copies the elements into the adapter's list. Null or empty input gives an empty list.
     */
    public void setData(List<VideoInfo> list) {
        videos.clear();
        if (list != null && !list.isEmpty()) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The start index is computed after appending: the new size minus the added count gives the
     * old size. Example: 12 items plus 6 new ones give start 18 - 6 = 12 and count 6.
     */
    public void addData(List<VideoInfo> list) {
        if (list != null && !list.isEmpty()) {
            videos.addAll(list);
            notifyItemRangeInserted(videos.size() - list.size(), list.size());
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.bind(position, videos.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new VideoViewHolder(itemView);
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        private View layoutDetail;
        private ImageView poster;
        private TextView role;
        private TextView name;
        private TextView introTitle;
        private TextView score;
        private StartRatingBar ratingBar;
        /**
         * Stored by bind so the focus handler can read the bound video's name.
         */
        private VideoInfo videoInfo;
        private int position;

        public VideoViewHolder(View itemView) {
            super(itemView);
            layoutDetail = itemView.findViewById(R.id.layoutDetail);
            ratingBar = (StartRatingBar) itemView.findViewById(R.id.startRatingBar);
            poster = (ImageView) itemView.findViewById(R.id.ivPoster);
            introTitle = (TextView) itemView.findViewById(R.id.tvIntroTitle);
            name = (TextView) itemView.findViewById(R.id.tvName);
            score = (TextView) itemView.findViewById(R.id.tvScore);
            role = (TextView) itemView.findViewById(R.id.tvRole);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Sets every field on each bind so a recycled card shows no stale text. The name goes to
         * both introTitle and name, and focus decides which of them is visible.
         */
        public void bind(int position, VideoInfo video) {
            this.position = position;
            videoInfo = video;
            SycImageLoader.getInstance().displayImage(poster, video.getVer_pic_url());
            ratingBar.setStarRating(video.getStarRating());
            introTitle.setText(video.getName());
            name.setText(video.getName());
            score.setText(video.getScoreLabel());
            Log.i("test_role", "" + video.getActorsLabel());
            role.setText(video.getActorsLabel());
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
                Log.i("test_bug", "focus  position:" + position);
                // Swaps the compact title for the detail panel. The unfocus branch hides the panel
                // and shows the title again.
                introTitle.setVisibility(View.GONE);
                layoutDetail.setVisibility(View.VISIBLE);
                name.setSelected(true);
                AnimationUtil.focusView(itemView);
                // Reads the video stored by bind, so the holder must have been bound before it
                // gains focus.
                UmengReporter.reportVlChooseVideo(videoInfo.getName());
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
            } else {
                Log.i("test_bug", "unfocus  position:" + position);
                AnimationUtil.reset(itemView);
                name.setSelected(false);
                layoutDetail.setVisibility(View.GONE);
                introTitle.setVisibility(View.VISIBLE);
            }
        }
    }

}
