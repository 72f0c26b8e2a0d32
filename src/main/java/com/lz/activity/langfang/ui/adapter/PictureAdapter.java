/*
 * Shows pictures as rows, each with a title and an image that Glide loads from the channel file
 * server prefix joined with the item's logo path. A tap looks up the row's adapter position at
 * that moment and passes it to the OnItemClickListener, which must be set before rows can be
 * tapped. setNewData swaps the list and redraws every row. addData inserts into the current list
 * and reports only the inserted range.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.lz.activity.langfang.database.bean.PictureItem;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * 新闻页面：美图频道：每期的适配器
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.Holder> {

    private Context context;
    private int resourceID;
    private List<PictureItem> pictures;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;

    public PictureAdapter(Context context, int resourceID, List<PictureItem> pictures){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.pictures = pictures;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflater.inflate(resourceID,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final PictureItem picture = pictures.get(position);
        holder.picture_title.setText(picture.getTitle());

        // The logo path is appended straight to the server prefix; ALL caches both the downloaded
        // image and its resized versions on disk.
        Glide.with(context)
                .load(ServerURLProvider.CHANNELNEWS_FILE_SERVER + picture.getLogoPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()  // 缩放图像
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind, so items inserted by addData
                // since binding still give the right position. NO_POSITION means the row is being
                // removed or its data changed before the next layout, and the tap is then ignored.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                clickListener.onItemClick(v,currentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the element's hashCode, so equal items share an id.
        return pictures.get(position).hashCode();
    }

    public void setNewData(List<PictureItem> data){
        this.pictures = data;
        notifyDataSetChanged();
    }

    public List<PictureItem> getData(){
        return pictures;
    }

    public void addData(int position, List<PictureItem> data){
        pictures.addAll(position, data);
        // Positions equal list indices here because there is no header: addData(2, three items)
        // reports rows 2 to 4 as inserted.
        notifyItemRangeInserted(position,data.size());
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.clickListener = mOnItemClickListener;
    }

    /**
     * Rows without a background get the theme's selectable background, with their padding saved
     * before and restored after.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView picture_title;
        TextView picture_num;
        ImageView image;
        public Holder(View itemView) {
            super(itemView);
            picture_title = itemView.findViewById(R.id.tv_title);
            picture_num = itemView.findViewById(R.id.tv_bottom_right);
            image = itemView.findViewById(R.id.iv_img);

            //添加背景
            if(itemView.getBackground() == null){
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = itemView.getContext().getTheme();

                // Saved because setting a background drawable can replace the view's padding with
                // the drawable's own.
                int top = itemView.getPaddingTop();
                int bottom = itemView.getPaddingBottom();
                int left = itemView.getPaddingLeft();
                int right = itemView.getPaddingRight();

                // If the attribute does not resolve, no background is set and the row stays as
                // inflated.
                if(theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
                    itemView.setBackgroundResource(typedValue.resourceId);
                }
                // Restores the saved padding whether or not a background was applied.
                itemView.setPadding(left, top, right, bottom);
            }
        }
    }
}
