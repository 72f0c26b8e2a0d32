/*
 * Supplies full-width advertisement pictures to a Gallery, one ImageView per row, where each row's
 * map carries an ad's link, ids, type, position and image URL. getView copies these values into a
 * ViewHolder and then asks the shared AsyncAdsImageLoader for the image. A cached picture is shown
 * at once. Otherwise a default asset is set as background until the loader's callback finds the
 * view by its URL tag inside the supplied container view. loadImageFromUrl is a separate
 * downloader that caches each picture in a file.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 广告相关适配器
 */
public class AdvertisementAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> orderPicturesList;
    AsyncAdsImageLoader imageLoader;
    /**
     * The container searched in the load callback for the ImageView tagged with the finished URL;
     * it has to hold the gallery's item views.
     */
    private View view;

    public AdvertisementAdapter(Context context, List<Map<String, Object>> orderPicturesList,
                                View view) {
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

    public int getCount() {
        return orderPicturesList != null ? orderPicturesList.size() : 0;
    }

    /**
     * Returns null for a null or empty list and for any index that makes get throw, since the
     * exception is caught.
     */
    public Object getItem(int position) {
        try {
            if (orderPicturesList != null && orderPicturesList.size() > 0) {
                return orderPicturesList.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Each item is a bare ImageView as wide as the screen and 26.8% of screen height,
            // stretched with FIT_XY; on a 1080 by 1920 screen that is 1080 by 514.
            convertView = new ImageView(context);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView;
            convertView
                    .setLayoutParams(new Gallery.LayoutParams(Resolution
                            .getInstance().getScreenWidth(), (int)(Resolution.getInstance().getScreenHeight()*0.268)));
            ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map map = (Map) getItem(position);
        if (map != null) {
            // Every key read here must map to a non-null value, since toString is called on each
            // one.
            viewHolder.adsUrl = map.get("url").toString();
            viewHolder.paperId = map.get("productId").toString();
            viewHolder.volumeId = map.get("volumeId").toString();
            viewHolder.plateId = map.get("plateId").toString();
            viewHolder.type = map.get("type").toString();
            viewHolder.adsId = map.get("adId").toString();
            viewHolder.position = map.get("position").toString();
            String imageUrl = map.get("image").toString();
            // A changed URL marks the holder as showing the default again, which forces a new load
            // below.
            if (!imageUrl.equals(viewHolder.imageUrl)) {
                viewHolder.def = true;
            }
            viewHolder.imageUrl = imageUrl;
            // Loading runs only while the holder still shows the default picture or the row's
            // image URL changed; a recycled view with the same image keeps it.
            if (viewHolder.def) {
                // Tagging with the URL lets the callback find this view. After a successful load
                // the tag is replaced with the holder, so later callbacks for the same URL no
                // longer match it.
                viewHolder.imageView.setTag(map.get("image").toString());
                final ViewHolder holder = viewHolder;
                Drawable cachedImage = imageLoader.loadDrawable(
                        map.get("image").toString(),
                        new AsyncAdsImageLoader.ImageCallback() {
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl) {
                                ImageView imageViewByTag = (ImageView) view
                                        .findViewWithTag(imageUrl);
                                if (imageDrawable != null
                                        && imageViewByTag != null) {
                                    // The callback leaves def unchanged, so the next getView for
                                    // this holder asks the loader again.
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                    imageViewByTag.setTag(holder);
                                } else if (imageDrawable == null
                                        && imageViewByTag != null) {
                                    // 下载的图片为NULL时，取默认图片
                                    Drawable adsPicture = Helpers
                                            .getImageFromAssetFile(context,
                                                    "default_advertisement.jpg");
                                    SoftReference<Drawable> softReference = new SoftReference<Drawable>(
                                            adsPicture);
                                    imageViewByTag
                                            .setBackgroundDrawable(softReference
                                                    .get());
                                }
                            }

                        });
                // 设置从内存或从网络请求到的图片
                if (cachedImage == null) {
                    // No cached picture: clear any previous image and show the default asset as
                    // background, keeping def true so the next bind tries again.
                    Drawable adsPicture = Helpers.getImageFromAssetFile(context, "default_advertisement.jpg");
                    cachedImage = new SoftReference<Drawable>(adsPicture).get();
                    viewHolder.imageView.setImageDrawable(null);
                    viewHolder.imageView.setBackgroundDrawable(cachedImage);
                    viewHolder.def = true;
                } else {
                    // A cached hit is shown at once and clears def, so binding the same URL again
                    // skips loading.
                    viewHolder.imageView.setImageDrawable(cachedImage);
                    viewHolder.imageView.setTag(viewHolder);
                    viewHolder.def = false;
                }
            }
        }

        return convertView;
    }

    /**
     * 加载图片
     *
     * @param url imgUrl
     * @return 加载图片
     */
    protected Drawable loadImageFromUrl(String url) {
        // Caches each download in the ads logo folder under the URL's last path segment, so two
        // URLs that end in the same file name share one cache file. The file is written only when
        // absent, then decoded at half width and half height (inSampleSize 2, a quarter of the
        // pixels). A file that fails to decode is deleted so a later call downloads it again, and
        // any exception yields null.
        try {
            WeakReference<Bitmap> bitmap = null;
            String imgName = url
                    .substring(url.lastIndexOf("/") + 1, url.length());
            File file = new File(FileDirProvider.ADS_LOGO_CACHE, imgName);
            if (!file.exists()) {
                InputStream in = new URL(url).openStream();
                if (!file.exists() && in != null) {
                    File dest = new File(file.getPath());
                    Helpers.createNewFile(dest);
                    OutputStream out = new FileOutputStream(dest);
                    byte[] buf = new byte[1024];
                    // Copies in 1 KB chunks until read returns zero or -1.
                    for (int i = 0; (i = in.read(buf)) > 0; ) {
                        out.write(buf, 0, i);
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
                if (in != null) {
                    in.close();
                }
                if (!file.exists()) {
                    return null;
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            InputStream fIn = new FileInputStream(file);
            bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeStream(fIn,
                    null, opts));
            if (fIn != null) {
                fIn.close();
            }
            if (bitmap.get() == null) {
                if (file.exists()) {
                    file.delete();
                    return null;
                }
            }
            return new BitmapDrawable(bitmap.get());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public, so code outside the adapter can read the ad fields from a view's tag; def starts
     * true, meaning the view has no loaded picture yet.
     */
    public static class ViewHolder {
        ImageView imageView;
        public String adsId;
        public String adsUrl;
        public String paperId;
        public String volumeId;
        public String plateId;
        public String type;
        public String position;
        String imageUrl;
        boolean def = true;
    }
}
