/*
 * Displays radio channel entries in a RecyclerView, each row showing a name, a description and a
 * thumbnail. The constructor takes the item layout and the first list. onCreateViewHolder inflates
 * that layout into a Holder, which finds the views and adds a ripple background. onBindViewHolder
 * then fills each holder from the list entry at its position. Callers share the list through
 * getData, setNewData and addData, and the adapter tells the RecyclerView what changed. Row clicks
 * go to the listener set with setOnItemClickListener, passing the row's current adapter position.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
 * 广播适配器
 */
public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.Holder> {

    private static final String TAG = "RadioAdapter";

    private int resourceID; // item布局id
    private List<NewsChannelTitle> radios; // 数据源
    private LayoutInflater inflater;

    private OnItemClickListener clickListener; // 点击监听事件
    private Context context;

    public RadioAdapter(Context context, int resourceID, List<NewsChannelTitle> radios) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.radios = radios;
    }

    @NonNull
    @Override
    public RadioAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the root's LayoutParams be
        // resolved against the RecyclerView, while the RecyclerView does the attaching itself.
        RadioAdapter.Holder holder = new Holder(inflater.inflate(resourceID, parent, false));

        return holder;
    }


    static class Holder extends RecyclerView.ViewHolder {

        TextView radio_name; // 广播名字
        TextView radio_des; // 广播描述
        TextView radio_num;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);
            radio_name = itemView.findViewById(R.id.name_radio);
            radio_des = itemView.findViewById(R.id.des_radio);
            image= itemView.findViewById(R.id.image_radio);

            // Give the item a selectable background when its layout has none, keeping the original padding
            if (itemView.getBackground() == null) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = itemView.getContext().getTheme();
                // Padding is read before the background is set because setBackgroundResource can
                // replace it with the drawable's own padding; it is put back afterwards.
                int top = itemView.getPaddingTop();
                int bottom = itemView.getPaddingBottom();
                int left = itemView.getPaddingLeft();
                int right = itemView.getPaddingRight();
                // If the theme does not define the attribute, the item keeps no background and
                // only the padding is reapplied.
                if (theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true))
                    itemView.setBackgroundResource(typedValue.resourceId);
                itemView.setPadding(left, top, right, bottom);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RadioAdapter.Holder holder, final int position) {
        NewsChannelTitle radio = radios.get(position);
        holder.radio_name.setText(radio.getName());
        holder.radio_des.setText(radio.getDesces());
        // The thumbnail is a path appended to the file server base; the image is disk-cached and
        // center-cropped to fill the view.
        Glide.with(context).load(ServerURLProvider.CHANNELNEWS_FILE_SERVER+radio.getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // rows can move or be removed after binding; NO_POSITION means the holder no
                // longer maps to an entry.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION)
                    clickListener.onItemClick(v, current);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return radios == null ? 0 : radios.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode, so entries with equal hashes get the same id.
        return radios.get(position).hashCode();
    }

    /**
     * 设置数据
     */
    public void setNewData(List<NewsChannelTitle> radios) {
        // Nothing is known about what changed, so every row is rebound.
        this.radios = radios;
        notifyDataSetChanged();
    }


    /**
     * 获取数据源
     */
    public List<NewsChannelTitle> getData() {
        return radios;
    }


    /**
     * 添加数据
     */
    public void addData(int position, List<NewsChannelTitle> data) {
        // Needs a non-null list that accepts insertion and a position from 0 to its size; adding 3
        // items at position 5 moves old rows 5 and up to 8 and up and announces rows 5 to 7.
        radios.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }


    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }
}
