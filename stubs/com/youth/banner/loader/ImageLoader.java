// Stand-in for youth Banner (com.youth.banner): an image carousel shown through the given ImageLoader.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image into its page; the app supplies the loading (e.g. with Glide). */
public abstract class ImageLoader {

    /** Shows path (a URL, file, resource id, ...) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view one page is shown in. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
