/*
 * Feeds a list of videos into a RecyclerView, one poster and name per item. Clicks and focus are
 * forwarded to BaseClickAdapter's itemListener with the position stored at bind time. setVideos
 * copies the given entries into the adapter's own list. Focus swaps the title's colors and runs
 * the focus animation, and losing focus undoes both.
 */
package com.quavinia.helperserver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.SycImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendAdapter extends BaseClickAdapter {

    /**
     * Never reassigned: setVideos clears and refills this same list.
     */
    private List<VideoInfo> videos = new ArrayList<>();
    private int whiteColor;
    private int blackColor;

    /**
     * Both colors are resolved once here, so the focus handler does no lookups.
     */
    public VideoRecommendAdapter(Context context) {
        whiteColor = ContextCompat.getColor(context, R.color.white);
        blackColor = ContextCompat.getColor(context, R.color.black);
    }

    public VideoInfo getVideo(int curLayoutPosition) {
        // Returns null for any position outside the list, such as -1 or videos.size().
        if (videos == null || videos.isEmpty() || curLayoutPosition >= videos.size() || curLayoutPosition < 0) {
            return null;
        }
        return videos.get(curLayoutPosition);
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos.clear();
        // A null or empty argument leaves the list empty, and the view is still refreshed.
        if (videos != null && !videos.isEmpty()) {
            this.videos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same video gets a different id after reordering.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof VideoViewHolder) {
            ((VideoViewHolder) viewHolder).bind(i, videos.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.item_video_search_recommend, viewGroup, false);
        return new VideoViewHolder(itemView);
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnFocusChangeListener {

        private TextView title;
        private ImageView poster;
        /**
         * Set in bind; click and focus report this stored value.
         */
        private int position;

        public VideoViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.ivPoster);
            title = (TextView) itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        public void bind(int position, VideoInfo videoInfo) {
            this.position = position;
            SycImageLoader.getInstance().displayImage(poster, videoInfo.getRecommend_pic_url());
            title.setText(videoInfo.getName());
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.onViewClick(position, itemView);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focused: black text on white, the listener is notified and the item animates.
            // Unfocused: white text on a transparent background and the animation is reset.
            if (hasFocus) {
                title.setTextColor(blackColor);
                title.setBackgroundColor(whiteColor);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
                AnimationUtil.focusView(itemView);
            } else {
                title.setTextColor(whiteColor);
                title.setBackgroundColor(Color.TRANSPARENT);
                AnimationUtil.reset(itemView);
            }
        }
    }
}
