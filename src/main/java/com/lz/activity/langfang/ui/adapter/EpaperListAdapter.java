/*
 * Lists electronic papers in a RecyclerView, one row each, showing the name, an "updated to" label
 * with the update date, and a cover image loaded by Glide with a placeholder. The list passed to
 * the constructor or to setNewData is kept by reference. addData inserts into it and notifies only
 * the inserted range. Clicks pass the row's adapter position, read when the click happens, to the
 * listener registered through setOnItemClickListener.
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

import java.text.SimpleDateFormat;
import java.util.List;

public class EpaperListAdapter extends RecyclerView.Adapter<EpaperListAdapter.Holder> {

    private static final String TAG = "EpaperListAdapter";

    private Context context;
    private LayoutInflater inflater;
    private int resourceID;
    private OnItemClickListener clickListener;

    /**
     * The caller's list object; addData adds to it directly, so the caller's reference sees the
     * change.
     */
    private List<Paper> papers;

    public EpaperListAdapter(Context context, int resourceID, List<Paper> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.papers = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One view type only: every row inflates resourceID without attaching it to the parent.
        Holder vh = new Holder(inflater.inflate(resourceID, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        Paper paper;
        paper = papers.get(position);
        holder.epaper_name.setText(paper.getName());
        // The update time is formatted as year-month-day in the default time zone.
        // SimpleDateFormat.format accepts a Date or a Number and throws IllegalArgumentException
        // for other types.
        String update = String.format("更新至: %s", new SimpleDateFormat("yyyy-MM-dd").format(paper.getUpdateTime()));
        holder.update_time.setText(update);
        // Glide scales the cover with fitCenter, shows the placeholder until it loads, and caches
        // both the original and the resized image on disk.
        Glide.with(context)
                .load(paper.getImgPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.lz_image_loadinglogo)
                .into(holder.image);
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so an insert above the row is taken into account.
                int current = holder.getAdapterPosition();
                // A holder without a current item returns NO_POSITION, for example between
                // notifyDataSetChanged and the next layout pass; the click is then ignored.
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener must be registered before the first click arrives.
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
        // Each paper's hashCode serves as its id; this has an effect only if stable ids are
        // enabled.
        return papers.get(position).hashCode();
    }

    public void setNewData(List<Paper> date) {
        // Replaces the held list and rebinds every row.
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
        // Later items move down: inserting 2 papers at index 4 of a 6-item list gives 8 items and
        // notifies positions 4 and 5. papers must be non-null, and position must be between 0 and
        // size, or addAll throws IndexOutOfBoundsException.
        papers.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    /**
     * Holds the name, date and cover views of a row, looked up once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView epaper_name;
        TextView update_time;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);
            epaper_name = itemView.findViewById(R.id.epaper_title);
            update_time = itemView.findViewById(R.id.update_data);
            image = itemView.findViewById(R.id.image_epaper);

            // A row with no background gets the theme's selectable item background for touch
            // feedback. Its original padding is captured beforehand and put back afterwards,
            // because a background drawable can override the padding.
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
