package com.lz.activity.langfang.glidemodule;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 图片加载器，用 Glide 加载
 */
public class GlideImageLoader extends ImageLoader {

    public GlideImageLoader() {
    }

    /**
     * Loads the path (a URL string, file, resource id or uri) into the banner's image view.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle, so the load stops when
        // the screen goes.
        Glide.with(context).load(path).into(imageView);
    }
}
