/*
 * Binds Weibo accounts to cells, each showing the account name and a centre-cropped image, and
 * passes the tapped position to a listener. The cell layout is supplied by the caller and must
 * have tv_title and iv_img. The image comes from the thumbnail, or from the full image path when
 * there is no thumbnail. setNewData replaces the list and redraws all cells, and a null list
 * counts as empty.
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
import com.lz.activity.langfang.database.bean.Weibo;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * Weibo (new media) channel grid: one cell per account, its image and name.
 */
public class WeiboAdapter extends RecyclerView.Adapter<WeiboAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Cell layout chosen by the caller and used for every view type.
     */
    private int resourceID;
    /**
     * May be null; getItemCount then returns 0.
     */
    private List<Weibo> weibos;
    private OnItemClickListener clickListener;

    public WeiboAdapter(Context context, int resourceID, List<Weibo> weibos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.weibos = weibos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(resourceID, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Weibo weibo = weibos.get(position);
        holder.weibo_name.setText(weibo.getName());
        // Without a thumbnail the full image is shown.
        String path = weibo.getThumbNail() == null || weibo.getThumbNail().length() == 0
                ? weibo.getImagePath() : weibo.getThumbNail();
        // The chosen path is relative. A null or empty thumbnail with image path "a.jpg" gives the
        // server address followed by "a.jpg"; thumbnail "t.jpg" gives the server address followed
        // by "t.jpg".
        String url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + path;
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.image);
        // Replaced on every bind, so after recycling the cell reports its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return weibos == null ? 0 : weibos.size();
    }

    /**
     * Shows a new list in place of the old one.
     */
    public void setNewData(List<Weibo> data) {
        // The caller's list is kept by reference, and notifyDataSetChanged rebinds every visible
        // cell.
        this.weibos = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView weibo_name;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);
            weibo_name = (TextView) itemView.findViewById(R.id.tv_title);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
