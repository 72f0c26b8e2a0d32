/*
 * Binds VideoItem entries to cells, each showing the title and a centre-cropped cover, and passes
 * the tapped position to a listener. The cell layout comes from the caller, so one adapter can
 * serve different grids, provided each layout has tv_title and iv_img. setNewData swaps the list
 * and rebinds everything, and a null list shows nothing.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.VideoItem;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * Video channel grid: one cell per video, its cover and title.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Layout resource for every cell, fixed at construction; Holder expects it to contain tv_title
     * and iv_img.
     */
    private int resourceID;
    /**
     * May be null; getItemCount then returns 0.
     */
    private List<VideoItem> videos;
    private OnItemClickListener clickListener;

    public VideoAdapter(Context context, int resourceID, List<VideoItem> videos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(resourceID, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        VideoItem video = videos.get(position);
        holder.video_title.setText(video.getTitle());
        // The cover comes from the logo path, which is appended to the channel-news file server
        // address.
        String url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + video.getLogoPath();
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.image);
        // Set anew on each bind so a recycled view reports its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Shows a new list in place of the old one.
     */
    public void setNewData(List<VideoItem> data) {
        // The list is stored by reference, and every cell is redrawn.
        this.videos = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    /**
     * The view ids it looks up must exist in whatever layout resourceID names.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView video_title;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);
            video_title = (TextView) itemView.findViewById(R.id.tv_title);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
