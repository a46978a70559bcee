/*
 * Fills a grid of video posters from a private VideoInfo list. setData replaces the whole list and
 * addData appends to it. Every bound item is forced to span one row and one column of the
 * SpannableGridLayoutManager. On focus, a title overlay appears, the item scales up to 1.05 and
 * the stored position goes to itemListener. On focus loss, the overlay is hidden and the scale is
 * reset. A click reports the holder's adapter position at the time of the click.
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
import com.quavinia.helperserver.model.VideoInfo;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.SycImageLoader;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends BaseClickAdapter  {

    private List<VideoInfo> videos = new ArrayList<>();

    /**
     * Returns null for an empty list or any position outside 0..size-1.
     */
    @Nullable
    public VideoInfo getItem(int position) {
        if (videos == null || videos.isEmpty() || position >= videos.size() || position < 0) {
            return null;
        }
        return videos.get(position);
    }

    /**
     * Any exception during the clear, copy or refresh is printed and swallowed. It can leave the
     * list cleared without the RecyclerView being told.
     */
    public void setData(List<VideoInfo> list) {
        try {
            videos.clear();
            if (list != null && !list.isEmpty()) {
                videos.addAll(list);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the old size before appending so that only the new range is announced. Example: 20
     * items plus 10 new ones report an insertion of 10 at index 20, and the existing rows are not
     * rebound. Null or empty input does nothing.
     */
    public void addData(List<VideoInfo> list) {
        int lastCount = videos.size();
        if (list != null && !list.isEmpty()) {
            videos.addAll(list);
            notifyItemRangeInserted(lastCount, list.size());
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            detailViewHolder.bind(position, videos.get(position));
        }
        // Runs for every holder. The cast requires the RecyclerView to use
        // SpannableGridLayoutManager.
        View item = holder.itemView;
        SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) item.getLayoutParams();
        // Spans are reset on each bind, so every cell is one by one whatever values the recycled
        // params held.
        lp.rowSpan = 1;
        lp.colSpan = 1;

        item.setLayoutParams(lp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View detailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_detail_list, parent, false);
        return new DetailViewHolder(detailView);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        ImageView poster;
        TextView focusName;
        TextView name;
        int position;

        DetailViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.ivPoster);
            focusName = (TextView) itemView.findViewById(R.id.tvFocusName);
            name = (TextView) itemView.findViewById(R.id.tvName);

            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewClick(getAdapterPosition(), v);
                    }
                }
            });
        }

        public void bind(int position, VideoInfo video) {
            this.position = position;
            // The same name goes both to the plain title and to the overlay shown only while
            // focused.
            name.setText(video.getName());
            focusName.setText(video.getName());
            // Passes the vertical poster URL along with a default poster drawable to the image
            // loader.
            SycImageLoader.getInstance().displayImage(poster, video.getVer_pic_url(), R.drawable.ic_default_poster2);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The focused branch shows and selects the overlay, notifies the listener, then
                // scales the item. The unfocused branch undoes the overlay and the scale but does
                // not notify.
                focusName.setSelected(true);
                focusName.setVisibility(View.VISIBLE);
                if (itemListener != null) {
                    itemListener.onViewSelect(position, itemView);
                }
                AnimationUtil.focusView(itemView, 1.05f);
            } else {
                focusName.setSelected(false);
                focusName.setVisibility(View.GONE);
                AnimationUtil.reset(itemView);
            }
        }
    }
}
