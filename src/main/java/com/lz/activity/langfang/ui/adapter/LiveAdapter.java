/*
 * Binds Live items to RecyclerView cells, each showing the broadcast's name and a centre-cropped
 * thumbnail, and passes taps to a listener together with the tapped position. The owner creates it
 * with the first list, registers the listener through setOnItemClickListener and swaps in new
 * lists through setNewData, which redraws every cell. A null list is treated as empty.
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
import com.lz.activity.langfang.database.bean.Live;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * Live channel grid: one cell per broadcast, its thumbnail and name.
 */
public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getItemCount then returns 0, so no cell is bound.
     */
    private List<Live> lives;
    private OnItemClickListener clickListener;

    public LiveAdapter(Context context, List<Live> lives) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lives = lives;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get layout params but left unattached, because
        // RecyclerView attaches the view itself.
        return new Holder(inflater.inflate(R.layout.item_live, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Live live = lives.get(position);
        holder.live_name.setText(live.getName());
        // The thumbnail is a path relative to the live server, the one the list comes from.
        String url = ServerURLProvider.SUBSCRIBE_SERVER + live.getThumbnail();
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.live_image);
        // Each bind sets a new listener in place of the one left from the view's previous item, so
        // a recycled cell reports its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lives == null ? 0 : lives.size();
    }

    /**
     * Shows a new list in place of the old one.
     */
    public void setNewData(List<Live> data) {
        // Only the reference is stored, so later edits to the same list appear only after another
        // notify call.
        this.lives = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    /**
     * Holds the two child views so that each bind skips findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView live_name;
        ImageView live_image;

        public Holder(View itemView) {
            super(itemView);
            live_name = (TextView) itemView.findViewById(R.id.tv_live_name);
            live_image = (ImageView) itemView.findViewById(R.id.iv_live_image);
        }
    }
}
