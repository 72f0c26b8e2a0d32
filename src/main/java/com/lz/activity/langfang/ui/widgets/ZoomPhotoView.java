/*
 * Full-screen dialog that pages through pictures loaded from the file server, with an "n/total"
 * index that follows the swipe. The Builder copies the text size, colours and start index into a
 * new instance, and addImages then fills the picture list. onCreateView reads that list both to
 * choose the start page and, through the adapter, to count the pages, so the pictures must be
 * added before the view is built. The page-change listener and a direct showIndex call keep the
 * index text in step with the pager.
 */
package com.lz.activity.langfang.ui.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lz.activity.langfang.database.bean.Picture;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lz.activity.langfang.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen picture viewer: shows the image URLs one at a time, swiping between them, with an
 * "n/total" index below. A tap on the picture closes it. Built with
 * ZoomPhotoView.size(indexTextSize).bacColor(background).color(indexColor).current(start).build().
 */
public class ZoomPhotoView extends DialogFragment {

    private float textSize;
    private int backgroundColor;
    private int textColor;
    /**
     * Requested start page; onCreateView falls back to page 0 when it lies outside the picture
     * list.
     */
    private int current;
    /**
     * addImages appends to this list rather than replacing it, so two calls show both albums one
     * after the other.
     */
    private ArrayList<Picture> images = new ArrayList<>();

    /**
     * Kept in a field so that page changes can rewrite the index text after onCreateView has
     * returned.
     */
    private TextView indexView;

    /**
     * Starts a builder with the index text size in sp.
     */
    public static Builder size(float size) {
        return new Builder().size(size);
    }

    /**
     * Adds the album's pictures to show.
     */
    public void addImages(ArrayList<Picture> images) {
        this.images.addAll(images);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog window is created, for the no-title
        // full-screen black theme to take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_zoom_photo, container, false);
        root.setBackgroundColor(backgroundColor);
        indexView = (TextView) root.findViewById(R.id.zoom_photo_index);
        // The size is applied in sp, the same unit the builder takes.
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        indexView.setTextColor(textColor);
        ViewPager pager = (ViewPager) root.findViewById(R.id.zoom_photo_pager);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Clamps the start page: with 3 pictures, current 5 or -1 gives page 0, and current 2
        // gives page 2.
        int start = current >= 0 && current < images.size() ? current : 0;
        // false jumps straight to the page without a scroll animation; showIndex is then called
        // directly, so the index is right whether or not the listener fires for this first page.
        pager.setCurrentItem(start, false);
        showIndex(start);
        return root;
    }

    private void showIndex(int position) {
        // Pages count from 0 but the text counts from 1, so page 2 of 5 reads "3/5" and an empty
        // list reads "0/0". The fixed locale keeps the digit format independent of the device
        // language.
        indexView.setText(String.format(Locale.CHINA, "%d/%d", images.isEmpty() ? 0 : position + 1, images.size()));
    }

    /**
     * One full-screen image per page.
     */
    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on a picture closes the whole viewer.
                    dismiss();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The URL is the file-server prefix plus the picture's stored path; Glide caches it on
            // disk and fits the image inside the view.
            Glide.with(getActivity())
                    .load(ServerURLProvider.CHANNELNEWS_FILE_SERVER + images.get(position).getPicturePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the pages the pager no longer keeps alive, undoing the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    }

    /**
     * Collects the viewer's settings.
     */
    public static class Builder {
        private float size;
        private int bacColor;
        private int color;
        private int current;

        /**
         * Index text size in sp.
         */
        public Builder size(float size) {
            this.size = size;
            return this;
        }

        /**
         * Background colour.
         */
        public Builder bacColor(int bacColor) {
            this.bacColor = bacColor;
            return this;
        }

        /**
         * Index text colour.
         */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Index of the image shown first.
         */
        public Builder current(int current) {
            this.current = current;
            return this;
        }

        /**
         * Any value the caller never set stays at its Java default: text size 0, colours 0
         * (transparent) and start page 0.
         */
        public ZoomPhotoView build() {
            ZoomPhotoView view = new ZoomPhotoView();
            view.textSize = size;
            view.backgroundColor = bacColor;
            view.textColor = color;
            view.current = current;
            return view;
        }
    }
}
