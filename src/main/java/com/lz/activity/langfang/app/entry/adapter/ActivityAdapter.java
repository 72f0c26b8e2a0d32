/*
 * Shows activity entries in a list, each row with a title, a begin-to-end date line and a picture
 * sized from the screen. Rows come from an in-memory list. setData replaces that list, and addMore
 * or addFresh merge into it, and each of them calls notifyDataSetChanged so the list redraws.
 * Pictures come from the shared AsyncAdsImageLoader. getView shows a cached picture at once or a
 * loading logo, and the loader's callback later finds the row's ImageView by its URL tag and swaps
 * in the picture.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsActivitys;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 活动列表适配器。
 */
public class ActivityAdapter extends MyBaseAdapter {
    Context context;
    /**
     * May be null: getCount then reports zero, and addMore or addFresh create an empty list before
     * merging.
     */
    ArrayList<NewsActivitys> newsLifesArrayList = null;
    AsyncAdsImageLoader imageLoader;

    public ActivityAdapter(Context context, ArrayList<NewsActivitys> newsLifesArrayList) {
        this.context = context;
        this.newsLifesArrayList = newsLifesArrayList;
        imageLoader = AsyncAdsImageLoader.getInstance();
    }

    public void setData(ArrayList<NewsActivitys> newsLifesArrayList) {
        this.newsLifesArrayList = newsLifesArrayList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return null == newsLifesArrayList ? 0 : newsLifesArrayList.size();
    }

    public NewsActivitys getItem(int position) {
        return newsLifesArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.activity_item, null);
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 显示信息
        NewsActivitys item = newsLifesArrayList.get(position);

        // 改变标题样式
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.05));
        // Side margins are 3% of screen width and the title is 5% of screen height; on a 1080 by
        // 1920 screen that gives 32 px (32.4 truncated) and 96 px.
        int margin = (int) (Resolution.getInstance().getScreenWidth() * 0.03);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        holder.tvTitle.setLayoutParams(layoutParams);
        // 图片区域布局
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.26));
        // The picture frame is 26% of screen height, 499 px on a 1920 px tall screen, with the
        // same side margins as the title.
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        holder.frameLayout.setLayoutParams(layoutParams);
        holder.tvTitle.setText(item.name);

        // Both dates are trimmed and cut by formatTime to their first ten characters before being
        // joined with a tilde.
        String activitybegin = item.activitybegin.toString().trim();
        String activityend = item.activityend.toString().trim();
        holder.tvTime.setText("时间：" + formatTime(activitybegin) + "~" + formatTime(activityend));

        // 优先取缩略图，否则取活动图片
        String imageKey = null;
        // A non-empty thumbnail name wins; otherwise the full activity image name is used, and
        // either is prefixed with the picture server path.
        if (item.activityThumb != null && item.activityThumb.length() > 0) {
            imageKey = ServerURLProvider.PICTURE + item.activityThumb;
        } else {
            imageKey = ServerURLProvider.PICTURE + item.activityimg;
        }
        if (null != imageKey && !imageKey.equals("")) {
            holder.ivPicture.setVisibility(View.VISIBLE);
        } else {
            // 去掉DEFAULT标题图
            holder.ivPicture.setVisibility(View.GONE);
        }
        // The tag must be set before loading because the callback finds the view by this URL, so a
        // view recycled for another row no longer matches and keeps its own picture.
        holder.ivPicture.setTag(imageKey);
        Drawable cachedImage = imageLoader.loadDrawable(imageKey, new AsyncAdsImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                // Searches the parent rather than using holder, because by the time the picture
                // arrives the holder's view may be showing a different row.
                ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
                // 如果请求到了数据
                if (imageDrawable != null && imageViewByTag != null) {
                    dealImageVIew(imageViewByTag, imageDrawable);
                } else if (imageDrawable == null && imageViewByTag != null) {
                    imageViewByTag.setImageResource(R.drawable.lz_image_loadinglogo);
                }
            }
        });
        // 设置从内存或从网络请求到的图片
        if (cachedImage == null) {
            holder.ivPicture.setImageResource(R.drawable.lz_image_loadinglogo);
        } else {
            // 处理下图片
            dealImageVIew(holder.ivPicture, cachedImage);
        }
        return convertView;
    }

    /**
     * Strings of ten or more characters keep only their first ten, so a 19-character value is cut
     * to 10; shorter values pass unchanged.
     */
    private String formatTime(String str) {
        if (str.length() >= 10) {
            str = str.substring(0, 10);
        }
        return str;
    }

    /**
     * 按屏幕宽度调整图片控件大小并显示图片
     */
    private void dealImageVIew(ImageView iv, Drawable cachedImage) {
        // Expects a BitmapDrawable. The picture fills the display width and its height keeps the
        // aspect ratio: a 400 by 300 bitmap on a 1080 px wide display becomes 1080 by 810,
        // multiplying before dividing so integer division loses little.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) cachedImage;
        int width = bitmapDrawable.getBitmap().getWidth();
        int height = bitmapDrawable.getBitmap().getHeight();
        // 将图片按屏幕的宽度进行伸缩,只在高度上伸缩
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = screenWidth * height / width;
        iv.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        iv.setImageDrawable(cachedImage);
    }

    /**
     * Kept in the row view's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView ivPicture;
        TextView tvTitle;
        FrameLayout frameLayout;
        TextView tvTime;
    }

    public void addMore(Object data) {
        if (this.newsLifesArrayList == null) {
            this.newsLifesArrayList = new ArrayList<NewsActivitys>();
        }
        List<NewsActivitys> dataMore = (List<NewsActivitys>) data;

        // 先清除已有的数据 防止数据重叠
        for (int i = 0; i < dataMore.size(); i++) {
            // An activity that is already listed is removed here and then re-added by addAll, so
            // it moves to the end instead of appearing twice.
            isConpareToContent(this.newsLifesArrayList, dataMore.get(i));
        }
        this.newsLifesArrayList.addAll(dataMore);
        notifyDataSetChanged();

    }

    public void addFresh(Object data) {
        if (this.newsLifesArrayList == null) {
            this.newsLifesArrayList = new ArrayList<NewsActivitys>();
        }
        List<NewsActivitys> dataRefresh = (List<NewsActivitys>) data;
        for (int i = 0; i < dataRefresh.size(); i++) {
            isConpareToContent(this.newsLifesArrayList, dataRefresh.get(i));
        }
        // Merged items go to the front, so refreshed activities appear at the top and their old
        // copies are already gone.
        this.newsLifesArrayList.addAll(0, dataRefresh);
        notifyDataSetChanged();
    }

    /**
     * Removes at most the first entry whose id equals the new item's id and reports whether one
     * was found.
     */
    private boolean isConpareToContent(ArrayList<NewsActivitys> local, NewsActivitys now) {
        boolean isConpare = false;
        for (Iterator<NewsActivitys> it = local.iterator(); it.hasNext(); ) {
            NewsActivitys news = it.next();
            // 判断新闻id相同
            if (news.id.equals(now.id)) {
                // 有id一至的删除原有新闻
                local.remove(news);
                // Breaking right after the removal matters: the list was changed behind the
                // iterator, so advancing it again would throw ConcurrentModificationException.
                isConpare = true;
                break;
            }
        }
        return isConpare;
    }
}
