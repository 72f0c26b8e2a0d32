/*
 * Splits a flat list of image entries into fixed-size pages and shows each page in a view pager as
 * a grid of image-and-name cells. The constructor sets the page count first and then slices the
 * list into per-page lists. After that, instantiateItem builds one GridView per page, backed by
 * the inner ArrayAdapter, which loads each image through Universal Image Loader. A tap on a cell
 * sends that entry's own index to the listener set with setListener. The split is done only once,
 * in the constructor, so later changes to the list do not show up in the pages.
 */
package com.lz.activity.langfang.subscribe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.subscribe.bean.BitmapWithName;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageList_PageAdapter extends PagerAdapter {
    /**
     * Shows the placeholder drawable while an image loads and when it has no URI, caches images in
     * memory and on disc, and decodes them as RGB_565, which takes two bytes per pixel.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lf_news_default)
    .showImageForEmptyUri(R.drawable.lf_news_default).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    private Context mContext;
    private List<BitmapWithName> mList;
    private List<List<BitmapWithName>> pageList;
    private OnFragmentInteractionListener mListener = null;

    /**
     * These defaults of 3 per row and 9 per page are kept unless the constructor arguments pass
     * its check.
     */
    private int itemPerRow = 3;
    private int itemPerPage = 9;
    private int pageCount = 0;

    /**
     * True once setArgs_verticalSpace has run; until then every grid uses a vertical spacing of
     * 40.
     */
    private boolean setArgs_verticalSpace = false;
    private int verticalSpace = 0;

    public ImageList_PageAdapter(Context context, List<BitmapWithName> list, int _itemPerRow, int _itemPerPage) {
        mContext = context;
        mList = list;

        // Both values are replaced only when the row count is positive and no larger than the page
        // count, which also makes itemPerPage at least 1; for example, (4, 2) is rejected and the
        // defaults 3 and 9 remain.
        if (_itemPerRow > 0 && _itemPerRow <= _itemPerPage) {
            itemPerRow = _itemPerRow;
            itemPerPage = _itemPerPage;
        }

        // This order is required because depackPage loops over pageCount.
        caculatePageCount();
        depackPage();
    }

    /**
     * Only grids built after this call get the new spacing; pages the pager has already created
     * keep theirs.
     */
    public void setArgs_verticalSpace(int _verticalSpace) {
        setArgs_verticalSpace = true;
        verticalSpace = _verticalSpace;
    }

    /**
     * The fragment must implement OnFragmentInteractionListener, or this cast throws a
     * ClassCastException.
     */
    public void setListener(Fragment fragment) {
        mListener = (OnFragmentInteractionListener) fragment;
    }

    /**
     * This is a ceiling division: 0 items give 0 pages, 5 items give 1, 18 items give 2, and 10
     * items with 9 per page give 10 / 9 + 1 = 2.
     */
    private void caculatePageCount() {
        if (mList.isEmpty()) {
            pageCount = 0;
        } else if (mList.size() < itemPerPage) {
            pageCount = 1;
        } else {
            if (mList.size() % itemPerPage == 0) {
                pageCount = mList.size() / itemPerPage;
            } else {
                pageCount = mList.size() / itemPerPage + 1;
            }
        }
    }

    /**
     * Page i holds indexes itemPerPage*i up to itemPerPage*i + itemPerPage - 1, and the last page
     * may be short; with 10 items and 9 per page, page 0 holds 0 to 8 and page 1 holds only 9.
     */
    private void depackPage() {
        pageList = new ArrayList<List<BitmapWithName>>();

        for (int i = 0; i < pageCount; i++) {
            List<BitmapWithName> bitmapWithNames = new ArrayList<BitmapWithName>();
            for (int j = 0; j < itemPerPage; j++) {
                int index = itemPerPage * i + j;
                if (index < mList.size()) {
                    BitmapWithName bitmapWithName = mList.get(index);
                    bitmapWithNames.add(bitmapWithName);
                }
            }
            pageList.add(bitmapWithNames);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * It returns the GridView itself as the page key, which is what the identity check in
     * isViewFromObject and the cast in destroyItem expect; when there are no pages it returns null
     * and adds nothing.
     */
    @Override
    public Object instantiateItem(ViewGroup contaniner, int position) {
        GridView gridView = null;
        if (pageCount == 0) {
            // no pages: nothing to add
        } else {
            gridView = new GridView(mContext);

            List<BitmapWithName> bitmapWithNames = pageList.get(position);
            ImageItem_Adapter imageItem_adapter = new ImageItem_Adapter(mContext,
                    R.layout.lz_image_channel, bitmapWithNames);

            // The padding and spacings are raw pixel values.
            gridView.setPadding(0, 70, 0, 0);//(左，上，右，下)
            gridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            if (setArgs_verticalSpace) {
                gridView.setVerticalSpacing(verticalSpace);
            }

            gridView.setHorizontalSpacing(40);
            if (!setArgs_verticalSpace) {
                gridView.setVerticalSpacing(40);
            }
            gridView.setNumColumns(itemPerRow);
            gridView.setGravity(Gravity.CENTER);
            gridView.setAdapter(imageItem_adapter);

            // Here position is the cell within this page, but the listener gets the entry's index
            // field, which is -1 unless a constructor that sets it was used.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BitmapWithName bitmapWithName = (BitmapWithName) parent.getItemAtPosition(position);

                    if (mListener != null) {
                        mListener.onFragmentInteraction_GridItem(bitmapWithName.index);
                    }
                }
            });

            contaniner.addView(gridView);
        }
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Each cell is a LinearLayout that holds the inflated item layout, so a recycled convertView
     * can be cast back to LinearLayout.
     */
    class ImageItem_Adapter extends ArrayAdapter<BitmapWithName> {
        int resource;

        public ImageItem_Adapter(Context context, int resource, List<BitmapWithName> items) {
            super(context, resource, items);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemView;

            if (convertView == null) {
                itemView = new LinearLayout(getContext());
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater li;
                li = (LayoutInflater) getContext().getSystemService(inflater);
                // Passing attachToRoot as true adds the inflated layout into itemView, and
                // findViewById below searches it there.
                li.inflate(resource, itemView, true);
            } else {
                itemView = (LinearLayout) convertView;
            }

            BitmapWithName item = getItem(position);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_bitmap);
            // A null or blank URL loads null, so the loader shows the empty-URI placeholder and a
            // recycled ImageView does not keep the previous image.
            if (item.url != null && item.url.trim().length() > 0) {
                ImageLoader.getInstance().displayImage(item.url, imageView, options);
            } else {
                ImageLoader.getInstance().displayImage(null, imageView, options);
            }

            TextView textView = (TextView) itemView.findViewById(R.id.name_bitmap);
            textView.setTextColor(Color.WHITE);
            textView.setText(item.name);

            return itemView;
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction_GridItem(int viewItemIndex);
    }
}
