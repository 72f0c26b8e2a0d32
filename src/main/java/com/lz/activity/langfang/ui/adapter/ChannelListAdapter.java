/*
 * Binds a list of channel news items into a RecyclerView, with an optional single header row given
 * as a ready-made view. Once addHeaderView has been called, adapter position 0 is the header and
 * every news item sits one position below its list index. For that reason onBindViewHolder, the
 * click handler and addData each shift by one when a header is present. Each content row shows the
 * title, the author followed by the first part of the creation time, a top marker, and a thumbnail
 * that Glide loads from the channel file server. Clicks are reported to the listener with the list
 * index, not the adapter position.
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
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChannelListAdapter";

    private Context context;
    private LayoutInflater inflater;
    private int resourceID;
    private OnItemClickListener clickListener;

    /**
     * View type of the header row; getItemViewType returns it only for position 0, and only after
     * addHeaderView has set adsCount to 1.
     */
    private static final int ITEM_TYPE_HEADER = 1;  //广告
    public static final int ITEM_TYPE_CONTENT = 2;  //正文

    /**
     * Set by addHeaderView and wrapped as-is by the header holder; when it is non-null,
     * getItemCount adds one row.
     */
    private View HeaderView;  //广告视图
    /**
     * Either 0 or 1; a non-zero value makes position 0 the header in getItemViewType and
     * haveHeaderView.
     */
    private int adsCount = 0; //广告数量

    private List<NewsChannelNews> newsList = null;

    public ChannelListAdapter(Context context, int resourceID, List<NewsChannelNews> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        newsList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // RecyclerView.ViewHolder is abstract, so the header view is wrapped in an empty anonymous
        // subclass; content rows inflate resourceID without attaching it to the parent.
        if (viewType == ITEM_TYPE_HEADER)
            vh = new RecyclerView.ViewHolder(HeaderView) {
            };
        else
            vh = new Holder(inflater.inflate(resourceID, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        //如果是广告头部，就return
        if (getItemViewType(position) == ChannelListAdapter.ITEM_TYPE_HEADER)
            return;

        // Converts the adapter position to a list index: with a header, position 3 reads newsList
        // index 2; without one, it reads index 3.
        final int select = haveHeaderView() ? position - 1 : position;

        NewsChannelNews news;
        news = newsList.get(select);
        if (holder instanceof Holder) {
            ((Holder) holder).article_title.setText(news.getTitle());
            // Only the text before the first space of the creation time is kept, so a value
            // holding a date and a time shows just the date after the author name.
            String author = news.getAuthor() + " " + news.getCreateTime().split(" ")[0].toString();
            ((Holder) holder).author_update.setText(author);
            //1是置顶
            if (news.getIsTop() == 1)
                ((Holder) holder).tv_istop.setVisibility(View.VISIBLE);
            else
                ((Holder) holder).tv_istop.setVisibility(View.GONE);

            // Visibility is set in both branches because a recycled holder keeps the state of the
            // row it showed last.
            if (news.getThumbnail() == null)
                ((Holder) holder).article_image.setVisibility(View.GONE);
            else {
                ((Holder) holder).article_image.setVisibility(View.VISIBLE);
                // The thumbnail path is appended to the file server prefix, and Glide keeps both
                // the source and the resized image in its disk cache.
                Glide.with(context)
                        .load(ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((Holder) holder).article_image);
            }


            ((Holder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so rows moved by addData report where
                    // they are now; NO_POSITION means the holder no longer maps to an item, and
                    // the click is dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    // The listener receives the list index: with a header, adapter position 1 is
                    // reported as 0. clickListener must be set before the first click.
                    clickListener.onItemClick(v, haveHeaderView() ? pos - 1 : pos);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(newsList.get(position).getId());
    }

    @Override
    public int getItemCount() {
        int itemCount = newsList == null ? 0 : newsList.size();
        // The header counts as one extra row whenever a header view exists; for example, 10 news
        // items plus a header give 11 rows.
        itemCount = HeaderView == null ? itemCount : itemCount + 1; //添加上广告的数量
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 becomes the header only after addHeaderView has run; every other position is
        // content.
        return (position == 0 && (adsCount != 0)) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    public void setNewData(List<NewsChannelNews> date) {
        // The caller's list is held by reference and every row is redrawn; the header setting is
        // kept.
        this.newsList = date;
        notifyDataSetChanged();
    }

    public List<NewsChannelNews> getData() {
        return newsList;
    }

    /***
     * 在position处插入数据并通知刷新
     */
    public void addData(int position, @NonNull List<NewsChannelNews> data) {
        // The position is a list index; RecyclerView is told the adapter position, which is one
        // further down when there is a header.
        newsList.addAll(position, data);
        // For example, inserting 5 items at index 0 while a header is present notifies adapter
        // positions 1 to 5.
        notifyItemRangeInserted(haveHeaderView() ? position + 1 : position, data.size());
    }

    private boolean haveHeaderView() {
        return adsCount != 0;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    /**
     * Must be called before a header can appear. It sets the view and the count together, so
     * getItemCount, which checks HeaderView, and getItemViewType, which checks adsCount, agree.
     */
    public void addHeaderView(View view) {
        this.HeaderView = view;
        adsCount = 1;
    }

    /**
     * Holds the four child views of one content row, found once when the row is inflated.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView article_title;
        TextView author_update;
        ImageView article_image;
        TextView tv_istop;

        public Holder(View itemView) {
            super(itemView);
            article_title = itemView.findViewById(R.id.article_title);
            author_update = itemView.findViewById(R.id.author_update);
            article_image = itemView.findViewById(R.id.article_image);
            tv_istop = itemView.findViewById(R.id.tv_istop);
            // Only a row with no background of its own gets the theme's selectable item background
            // for click feedback. The padding is read first because setting a background drawable
            // can replace it.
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
