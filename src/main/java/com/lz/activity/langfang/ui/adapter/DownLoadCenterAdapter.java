/*
 * Lists papers in a RecyclerView, one row each, showing the name and a cover image that Glide
 * loads from the paper's image path, with a placeholder until it arrives. The list passed to the
 * constructor or to setNewData is held by reference. addData inserts into that same list and
 * notifies only the new range, so rows already on screen are not rebound. A click hands the row's
 * current adapter position to the listener set through setOnItemClickListener.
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
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

public class DownLoadCenterAdapter extends RecyclerView.Adapter<DownLoadCenterAdapter.Holder> {

    private static final String TAG = "DownLoadCenterAdapter";

    private Context context;
    private LayoutInflater inflater;
    private int resourceID;
    private OnItemClickListener clickListener;

    /**
     * The caller's list object; addData changes it in place, so the caller sees the insertions as
     * well.
     */
    private List<Paper> papers;

    public DownLoadCenterAdapter(Context context, int resourceID, List<Paper> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.papers = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so every row inflates resourceID without attaching it to
        // the parent.
        Holder vh = new Holder(inflater.inflate(resourceID, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        Paper paper;
        paper = papers.get(position);
        holder.epaper_name.setText(paper.getName());
        // fitCenter scales the cover to fit inside the ImageView while keeping its proportions.
        // The placeholder shows until the image is ready, and DiskCacheStrategy.ALL caches both
        // the source and the resized image.
        Glide.with(context)
                .load(paper.getImgPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.lz_image_loadinglogo)
                .into(holder.image);
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays current after addData.
                int current = holder.getAdapterPosition();
                // NO_POSITION appears when the holder no longer maps to an item, for example after
                // notifyDataSetChanged and before the next layout pass.
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // clickListener must be set before the first click.
                clickListener.onItemClick(v,current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return papers == null ? 0 : papers.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are each paper's hashCode; they matter only if the caller turns on stable ids.
        return papers.get(position).hashCode();
    }

    public void setNewData(List<Paper> date) {
        // Swaps the list reference and redraws every row.
        this.papers = date;
        notifyDataSetChanged();
    }

    public List<Paper> getData() {
        return papers;
    }


    /***
     * 在position处插入数据并通知刷新
     */
    public void addData(int position, @NonNull List<Paper> data) {
        // addAll shifts the later items down: inserting 3 papers at index 0 of a 10-item list
        // gives 13 items and notifies positions 0 to 2. papers must not be null, and position must
        // lie between 0 and size, or addAll throws IndexOutOfBoundsException.
        papers.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    /**
     * Holds a row's name and cover views, found once when the row is inflated.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView epaper_name;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);
            epaper_name = itemView.findViewById(R.id.epaper_title);
            image = itemView.findViewById(R.id.image_epaper);

            // Only a row with no background of its own receives the theme's selectable item
            // background. The padding is saved first and restored after the background is set, so
            // the layout spacing stays the same.
            if (itemView.getBackground() == null) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = itemView.getContext().getTheme();
                int top = itemView.getPaddingTop();
                int bottom = itemView.getPaddingBottom();
                int left = itemView.getPaddingLeft();
                int right = itemView.getPaddingRight();
                //使用主题中的点击效果背景
                if (theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
                    itemView.setBackgroundResource(typedValue.resourceId);
                }
                //设置背景后恢复原来的padding
                itemView.setPadding(left, top, right, bottom);
            }
        }
    }
}
