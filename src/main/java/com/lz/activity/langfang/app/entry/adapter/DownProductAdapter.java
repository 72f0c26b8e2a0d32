/*
 * Lists downloadable papers in a ListView, each row showing the paper name and a cover picture
 * loaded through the shared DownloadCenterAsyncImageLoader. The cover is set as the ImageView
 * background. It comes from the loader's cache at once, or the loading logo stays until the
 * callback finds the view by its image-path tag in the list. removeProduct and setProductList
 * change the data without calling notifyDataSetChanged, so the list redraws only when the caller
 * triggers it.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.DownloadCenterAsyncImageLoader;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.Iterator;
import java.util.List;

public class DownProductAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<Paper> productList;
    /**
     * Shared across calls: each getView assigns it before use, so it only holds the holder of the
     * row bound last.
     */
    private ViewHolder viewHolder;
    DownloadCenterAsyncImageLoader imageLoader;
    private ListView list;

    public DownProductAdapter(Context context, List productList, ListView list) {
        this.context = context;
        this.productList = productList;
        this.list = list;
        inflater = LayoutInflater.from(context);
        imageLoader = DownloadCenterAsyncImageLoader.getInstance();
    }

    public List<Paper> getProductList() {
        return productList;
    }

    /**
     * Removes every paper with the given id, using the iterator's remove so the loop can continue
     * after a match.
     */
    public void removeProduct(int paperId) {
        if (productList != null) {
            for (Iterator<Paper> it = productList.iterator(); it.hasNext(); ) {
                Paper p = it.next();
                if (p.getId() == paperId) {
                    it.remove();
                }
            }
        }
    }

    public void setProductList(List<Paper> productList) {
        this.productList = productList;
    }

    /**
     * Expects a non-null product list.
     */
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.productcontent, null);
            viewHolder.paper_image = (ImageView) convertView.findViewById(R.id.paper_image);
            // The cover is 35% of screen width, with a height 1.42 times that width; on a 1080 px
            // wide screen that is 378 by 536 (536.76 truncated).
            viewHolder.paper_image.setLayoutParams(new RelativeLayout.LayoutParams((int) (Resolution.getInstance().getScreenWidth() * 0.35),
                    (int) (Resolution.getInstance().getScreenWidth() * 0.35 * 1.42)));
            viewHolder.paper_image.setPadding(5, 3, 5, 3);
            viewHolder.paper_name = (TextView) convertView.findViewById(R.id.paper_name);
            viewHolder.paper_name.setTextColor(Color.BLACK);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Paper paper = productList.get(position);
        String paperName = paper.getName();

        paper.getLogoPath();

        viewHolder.paper_name.setText(paperName);

        // The image path tag is set before loading so the callback, which searches the list,
        // updates this view only while it still shows this paper.
        viewHolder.paper_image.setTag(paper.getImgPath());
        Drawable cachedImage = imageLoader.loadDrawable(paper.getImgPath(), new DownloadCenterAsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                ImageView imageViewByTag = (ImageView) list.findViewWithTag(imageUrl);
                if (imageViewByTag != null) {
                    if (imageDrawable != null) {
                        imageViewByTag.setBackgroundDrawable(imageDrawable);
                    } else {
                        imageViewByTag.setBackgroundResource(R.drawable.lz_image_loadinglogo);
                    }
                }
            }
        });
        // Until the callback arrives, the loading logo fills the background.
        if (cachedImage == null) {
            viewHolder.paper_image.setBackgroundResource(R.drawable.lz_image_loadinglogo);
        } else {
            viewHolder.paper_image.setBackgroundDrawable(cachedImage);
        }
        return convertView;
    }

    public final class ViewHolder {
        ImageView paper_image;
        TextView paper_name;
    }

}
