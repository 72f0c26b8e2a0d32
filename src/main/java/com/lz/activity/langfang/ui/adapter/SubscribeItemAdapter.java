/*
 * Binds a group's SubscribeCmsChannel list to grid cells, each showing the channel name and a
 * centre-cropped thumbnail, and reports taps by position to a listener. The owner creates it with
 * a list, sets the listener through setOnItemClickListener and calls setNewData when the group's
 * channels change, which rebinds every cell. A null list shows no cells.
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
import com.lz.activity.langfang.database.bean.SubscribeCmsChannel;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * Subscription grid: one cell per channel of a group, its thumbnail and name.
 */
public class SubscribeItemAdapter extends RecyclerView.Adapter<SubscribeItemAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getItemCount then returns 0.
     */
    private List<SubscribeCmsChannel> channels;
    private OnItemClickListener clickListener;

    public SubscribeItemAdapter(Context context, List<SubscribeCmsChannel> channels) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.channels = channels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here (false); RecyclerView adds the view to the parent itself.
        return new Holder(inflater.inflate(R.layout.item_subscribe_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        SubscribeCmsChannel channel = channels.get(position);
        holder.channel_name.setText(channel.getName());
        // Thumbnails are paths relative to the channel-news file server. A path such as "x.png"
        // becomes CHANNELNEWS_FILE_SERVER followed by "x.png".
        String url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + channel.getThumbnail();
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.channel_image);
        // Replaced on every bind, so a recycled cell never reports the position of the item it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * Shows a new list in place of the old one.
     */
    public void setNewData(List<SubscribeCmsChannel> data) {
        // The list is stored by reference rather than copied, and notifyDataSetChanged redraws all
        // cells with no diffing.
        this.channels = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    /**
     * Caches the name and image views found in the inflated item_subscribe_channel layout.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView channel_name;
        ImageView channel_image;

        public Holder(View itemView) {
            super(itemView);
            channel_name = (TextView) itemView.findViewById(R.id.tv_channel_name);
            channel_image = (ImageView) itemView.findViewById(R.id.iv_channel_image);
        }
    }
}
