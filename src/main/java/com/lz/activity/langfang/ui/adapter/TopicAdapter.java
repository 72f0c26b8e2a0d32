/*
 * Binds NewsChannelTitle topics to grid cells, each showing the topic's name and a centre-cropped
 * thumbnail, and passes the tapped position to a listener. The owner sets the listener through
 * setOnItemClickListener and replaces the whole list through setNewData, which rebinds every cell.
 * A null list counts as zero items.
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
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * Topic channel grid: one cell per topic, its thumbnail and name.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never reached.
     */
    private List<NewsChannelTitle> topics;
    private OnItemClickListener clickListener;

    public TopicAdapter(Context context, List<NewsChannelTitle> topics) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.topics = topics;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unattached inflation; RecyclerView attaches the holder's view once it returns.
        return new Holder(inflater.inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        NewsChannelTitle topic = topics.get(position);
        holder.topic_name.setText(topic.getName());
        // The thumbnail path is relative and is appended to the channel-news file server address.
        String url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + topic.getThumbnail();
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.topic_image);
        // A fresh listener on each bind captures the current position, replacing the one from the
        // item this view held before recycling.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * Shows a new list in place of the old one.
     */
    public void setNewData(List<NewsChannelTitle> data) {
        // Keeps the caller's list itself rather than a copy and redraws every cell.
        this.topics = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    /**
     * Stores the name and image views so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView topic_name;
        ImageView topic_image;

        public Holder(View itemView) {
            super(itemView);
            topic_name = (TextView) itemView.findViewById(R.id.tv_topic_name);
            topic_image = (ImageView) itemView.findViewById(R.id.iv_topic_image);
        }
    }
}
