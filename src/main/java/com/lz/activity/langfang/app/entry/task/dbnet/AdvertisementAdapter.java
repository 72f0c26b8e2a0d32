/*
 * Adapter that shows advertisement entries, each a map of strings, as an image with an optional
 * title strip. getView inflates or reuses a row, copies the map's fields into the ViewHolder and
 * asks AsyncAdsImageLoader for the image. A drawable already in the loader's cache is applied at
 * once. Otherwise the callback later looks up the ImageView by its URL tag inside the view given
 * to the constructor. A download that returns no drawable puts a default image from assets in the
 * background.
 */
package com.lz.activity.langfang.app.entry.task.dbnet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;
import com.lz.activity.langfang.core.util.Helpers;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class AdvertisementAdapter extends BaseAdapter {

    /**上下文环境*/
    private Context context;

    /**
     * Container searched in the image callback for the ImageView tagged with the image URL, so it
     * must hold the rows this adapter creates.
     */
    private View view;
    /**广告数据的集合*/
    private List<Map<String, Object>> orderPicturesList;
    /**下载图片工具类*/
    AsyncAdsImageLoader imageLoader;

    public AdvertisementAdapter(Context context,
                                List<Map<String, Object>> orderPicturesList, View view) {
        super();
        this.context = context;
        this.orderPicturesList = orderPicturesList;
        imageLoader = AsyncAdsImageLoader.getInstance();
        this.view = view;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return orderPicturesList != null ? orderPicturesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list and, through the catch, for a position outside the
        // list.
        try {
            if (orderPicturesList != null && orderPicturesList.size() > 0) {
                return orderPicturesList.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;
        // The title background and its alpha of 200 out of 255 are set only when a row is
        // inflated. Recycled rows keep them.
        if (convertView == null) {
            // 实例化View的条目
            convertView = LayoutInflater.from(context).inflate(R.layout.shouye_guanggao, null);
            viewHolder = new ViewHolder();
            // 给图片赋值
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ads_pic);
            // 给文字赋值
            viewHolder.text = (TextView) convertView.findViewById(R.id.ads_text);
            // 设置标题背景图片
            viewHolder.text.setBackgroundResource(R.drawable.lz_flash_ads_textbg);
            // 设置透明度
            viewHolder.text.getBackground().setAlpha(200);

            viewHolder.text.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Map<String, Object> map = (Map<String, Object>) getItem(position);
        // A null entry leaves a recycled row showing the previous advertisement unchanged.
        if (map != null) {
            if (map.get("title") == null
                    || map.get("title").toString().length() == 0) {
                // Hidden for ads without a title and shown again for ads with one, since views
                // are recycled.
                viewHolder.text.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.text.setVisibility(View.VISIBLE);
            }


            // Each of these keys, and "image" below, must be present. A missing value makes
            // toString throw a NullPointerException.
            viewHolder.adsUrl = map.get("url").toString();
            viewHolder.paperId = map.get("productId").toString();
            viewHolder.volumeId = map.get("volumeId").toString();
            viewHolder.plateId = map.get("plateId").toString();
            viewHolder.type = map.get("type").toString();
            viewHolder.adsId = map.get("adId").toString();
            viewHolder.position = map.get("position").toString();
            // def is reset for every binding, so a recycled holder binds the new advertisement's
            // image and title.
            viewHolder.def = true;
            if (viewHolder.def) {
                // The URL tag lets the callback find this view later. If the row has been rebound
                // to another URL by then, findViewWithTag returns null and the late image is
                // dropped.
                viewHolder.imageView.setTag(map.get("image").toString());
                final ViewHolder holder = viewHolder;
                Drawable cacheImage = imageLoader.loadDrawable(map.get("image")
                                .toString(), new AsyncAdsImageLoader.ImageCallback() {
                            // 图片下载完成后通过回调来显示图片
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl) {

                                ImageView imageViewByTag = (ImageView) view
                                        .findViewWithTag(imageUrl);
                                if (imageDrawable != null
                                        && imageViewByTag != null) {
                                    holder.text.setText(" "
                                            + (map.get("title") != null ? map.get("title").toString() : ""));
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                    // The tag is switched from the URL to the holder once the
                                    // image is shown, so a later callback for the same URL no
                                    // longer finds this view.
                                    imageViewByTag.setTag(holder);
                                } else if (imageDrawable == null
                                        && imageViewByTag != null) {
                                    // The default image is set as the background, not as the image
                                    // drawable.
                                    Drawable mDrawable = Helpers
                                            .getImageFromAssetFile(context,
                                                    "default_advertisement.jpg");
                                    SoftReference<Drawable> mSoftReference = new SoftReference<Drawable>(
                                            mDrawable);
                                    imageViewByTag
                                            .setBackgroundDrawable(mSoftReference
                                                    .get());
                                }

                            }
                        });
                // A cache hit sets the title and image right away, so the callback path is not
                // needed for this row.
                if (cacheImage != null) {
                    viewHolder.text.setText(" " + (map.get("title") != null ? map.get("title").toString() : ""));
                    viewHolder.imageView.setImageDrawable(cacheImage);
                    viewHolder.imageView.setTag(viewHolder);
                    viewHolder.def = false;
                }
            }

        }
        return convertView;
    }


    /**
     * The public fields carry the advertisement's URL and ids along with the row. After an image
     * is shown, the holder becomes the ImageView's tag.
     */
    public static class ViewHolder {
        /**
         * 图片
         */
        ImageView imageView;
        /**
         * 文字
         */
        public TextView text;
        /**
         * 广告地址
         */
        public String adsUrl;
        /**
         * 报纸Id
         */
        public String paperId;
        /**
         * 版本Id
         */
        public String volumeId;
        /**
         * 版面Id
         */
        public String plateId;
        /**
         * 广告类型
         */
        public String type;
        /**
         * 广告ID
         */
        public String adsId;
        /**
         * 广告位置
         */
        public String position;
        /**
         * 是否 是默认图片
         */
        boolean def = true;
    }

}
