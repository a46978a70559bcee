/*
 * Fills a grid of search results from allVideos and can narrow it to the videos carrying a given
 * type without losing the full list. The filtered flag decides which of the two lists
 * getItemCount, getItem and onBindViewHolder read, so all three must agree on it. setData resets
 * to the unfiltered state. Each item is forced into a single grid cell. On focus, the text is
 * selected, the score color changes, the star images are swapped and the item scales up.
 */
package com.quavinia.helperserver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.SycImageLoader;
import com.quavinia.helperserver.view.StartRatingBar;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchAdapter extends BaseClickAdapter {

    /**
     * True while filteredVideos is the visible list. Positions then index into filteredVideos, not
     * allVideos.
     */
    private boolean filtered = false;
    /**
     * Resolved once from the context at construction and used for the score text of the focused
     * item.
     */
    private int highlightColor;
    private List<VideoInfo> allVideos = new ArrayList<>();
    private List<VideoInfo> filteredVideos = new ArrayList<>();

    public VideoSearchAdapter(Context context) {
        highlightColor = ContextCompat.getColor(context, R.color.bg_yellow2);
    }

    /**
     * Looks up by position in whichever list is visible. Returns null for an empty list or an
     * out-of-range position.
     */
    public VideoInfo getItem(int pos) {
        List<VideoInfo> shown = filtered ? filteredVideos : allVideos;
        if (shown == null || shown.isEmpty() || pos >= shown.size() || pos < 0) {
            return null;
        }
        return shown.get(pos);
    }

    /**
     * A fixed sentinel type string turns filtering off. Any other value keeps, in their original
     * order, the videos whose type list contains it, and skips videos with a null or empty type
     * list. filteredVideos is rebuilt from allVideos on each call, so filters do not stack.
     * Example: if 2 of 5 videos list the type, the grid shows those 2 at positions 0 and 1.
     */
    public void filterByType(String type) {
        try {
            if ("全部".equals(type)) {
                filtered = false;
                filteredVideos.clear();
            } else {
                filtered = true;
                filteredVideos.clear();
                for (VideoInfo videoInfo : allVideos) {
                    if (videoInfo != null && videoInfo.getTypeList() != null && !videoInfo.getTypeList().isEmpty()) {
                        if (videoInfo.getTypeList().contains(type)) {
                            filteredVideos.add(videoInfo);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any active filter together with the data, so a new result set always starts
     * unfiltered.
     */
    public void setData(List<VideoInfo> list) {
        filtered = false;
        allVideos.clear();
        filteredVideos.clear();
        if (list != null && !list.isEmpty()) {
            allVideos.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filtered ? filteredVideos.size() : allVideos.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it refers to a different video after a filter change.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoSearchViewHolder) {
            VideoSearchViewHolder videoSearchViewHolder = (VideoSearchViewHolder) holder;
            videoSearchViewHolder.bind(position, filtered ? filteredVideos.get(position) : allVideos.get(position));
        }
        // The cast requires SpannableGridLayoutManager, and the spans are reset so every cell is
        // one by one.
        View item = holder.itemView;
        SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) item.getLayoutParams();
        lp.rowSpan = 1;
        lp.colSpan = 1;
        item.setLayoutParams(lp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_search_list, parent, false);
        return new VideoSearchViewHolder(itemView);
    }

    private class VideoSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        private ImageView poster;
        private TextView name;
        private TextView detail;
        private TextView role;
        private TextView score;
        private StartRatingBar ratingBar;
        private int position;

        public VideoSearchViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.ivPoster);
            name = (TextView) itemView.findViewById(R.id.tvName);
            detail = (TextView) itemView.findViewById(R.id.tvDetail);
            role = (TextView) itemView.findViewById(R.id.tvRole);
            score = (TextView) itemView.findViewById(R.id.tvScore);
            ratingBar = (StartRatingBar) itemView.findViewById(R.id.startRatingBar);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        /**
         * Turns a comma-separated label into a slash-separated one, so "a,b,c" becomes "a/b/c". A
         * null video or an empty label gives an empty string.
         */
        public String formatTypes(VideoInfo v) {
            if (v == null) {
                return "";
            }
            String f = v.getLabel();
            if (TextUtils.isEmpty(f)) {
                return "";
            }
            f = f.replace(",", "/");
            return f;
        }

        public void bind(int pos, VideoInfo video) {
            this.position = pos;
            name.setText(video.getName());
            detail.setText(formatTypes(video));
            // Prefixes the actors string with a fixed label.
            role.setText("主演: " + video.getActorsStr());
            score.setText(video.getScoreLabel());
            ratingBar.setStarRating(video.getStarRating());
            SycImageLoader.getInstance().displayImage(poster, video.getVer_pic_url());
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.onViewClick(position, itemView);
            }
        }

        @Override
        public void onFocusChange(View view, boolean focused) {
            // When focused, the text views are marked selected, the score uses highlightColor, and
            // the rating bar switches to the hollow and solid star images with a maximum of 5.
            // When unfocused, the score text and star images turn white again and the scale is
            // reset. Only the focused branch sets the star maximum.
            if (focused) {
                name.setSelected(true);
                role.setSelected(true);
                detail.setSelected(true);
                score.setTextColor(highlightColor);
                ratingBar.setHalfImage(R.drawable.ic_rating_bar_hollow, R.drawable.ic_rating_bar_solid);
                ratingBar.setStarMaxNumber(5);
                AnimationUtil.focusView(view);
            } else {
                name.setSelected(false);
                role.setSelected(false);
                detail.setSelected(false);
                score.setTextColor(Color.WHITE);
                ratingBar.setHalfImage(R.drawable.ic_start_white_half, R.drawable.ic_start_white);
                AnimationUtil.reset(view);
            }
        }
    }

}
