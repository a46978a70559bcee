/*
 * Shows a list of image URLs as banner items, each loaded through the shared image loader. The
 * click listener is a public field, and a click reports getAdapterPosition() at the moment of the
 * click rather than an index saved at bind. createHolder and bindHolder do the work; the
 * RecyclerView overrides only delegate to them. Focus runs the focusView2 animation and losing
 * focus resets it.
 */
package com.quavinia.helperserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.util.AnimationUtil;
import com.quavinia.helperserver.util.SycImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {

    private List<String> images = new ArrayList<>();
    /**
     * Assigned directly by callers; while it is null, clicks are ignored.
     */
    public OnBannerClickListener listener;

    public BannerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bannder, parent, false));
    }

    public void bindHolder(BannerViewHolder holder, int position) {
        SycImageLoader.getInstance().displayImage(holder.imageView, images.get(position));
        // Tags the image view with its index, so code that holds only the view can tell which
        // banner it shows.
        holder.imageView.setTag(position);
    }

    public void setData(List<String> data) {
        images.clear();
        if (data != null && !data.isEmpty()) {
            images.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only ever returns BannerViewHolder
        // instances.
        bindHolder((BannerViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        ImageView imageView;
        View rootView;

        BannerViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image);
            rootView = v.findViewById(R.id.rootView);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Read at click time, so the index reflects the current adapter order.
                        // RecyclerView returns NO_POSITION (-1) when the holder has no adapter
                        // position, and that value is passed through unchanged.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            v.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                AnimationUtil.focusView2(itemView);
            } else {
                AnimationUtil.reset(itemView);
            }
        }
    }

    /**
     * Receives the clicked item view and its adapter position.
     */
    public interface OnBannerClickListener {
        void onItemClick(View view, int position);

    }
}
