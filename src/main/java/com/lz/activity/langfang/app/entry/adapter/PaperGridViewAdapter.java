/*
 * Shows papers as cells with a name and a cover image in a list laid out as a grid. Covers load
 * asynchronously through one of two loaders: papers with id 0 use the loader without a cache, and
 * all others use the caching product loader. A drawable returned at once is shown directly;
 * otherwise the placeholder stays, and the callback later finds the cell by its image-path tag and
 * sets the result.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.langfang.core.util.AsyncProductImageLoaderWithCache;
import com.lz.activity.langfang.core.util.ImageCallback;

import java.util.List;

public class PaperGridViewAdapter extends MyBaseAdapter {
	
	private List<Paper> papers;
	
	/**
	 * The list is used only to measure cell sizes.
	 */
	private ListView gv;
	private Context context;
	
	ContentDisplyer contentDisplayer;
	
	AsyncProductImageLoaderWithCache imageLoader ;
	
	public PaperGridViewAdapter(ListView gv,List<Paper> papers,Context context) {
		super();
		this.papers = papers;
		this.gv = gv;
		this.context = context;
		imageLoader = AsyncProductImageLoaderWithCache.getInstance();
	}


	@Override
	public int getCount() {
		
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cell size is the list's size divided by this, minus a margin: a 900 x 1200 list gives 270 x
	 * 350 cells. The size is measured only when a cell is first inflated, so recycled cells keep
	 * it.
	 */
	private int rowColumn = 3;
	
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		MicroPaperItemHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(	
					R.layout.gridview_itempaper, null);
			viewHolder = new MicroPaperItemHolder();
			
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			

			convertView.setTag(viewHolder);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					gv.getWidth() / rowColumn-30, gv.getHeight() / rowColumn-50);
			convertView.setLayoutParams(param);

		} else {
			viewHolder = (MicroPaperItemHolder) convertView.getTag();
		}

		Paper p = (Paper) getItem(position);
		// The placeholder is set first so a recycled cell never shows the previous paper's cover
		// while the load runs.
		viewHolder.itemImg.setImageResource(R.drawable.lz_image_loadinglogo);
		viewHolder.itemName.setText(p.getName());
		if (p.getImgPath() != null) {
			// The path is the tag the callback finds again; if the row was recycled meanwhile,
			// findViewWithTag returns null and the callback leaves the row alone.
			viewHolder.itemImg.setTag(p.getImgPath());
			Drawable cacheImage=null;
			// Id 0 selects the loader without a cache; every other id uses the caching product
			// loader.
			if(p.getId()==0){
				cacheImage = AsyncImageLoaderWithOutCache.getInstance().loadDrawable(p.getImgPath(),
				new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
						if (imageViewByTag == null) {
							return;
						}
						// A null drawable from a failed load falls back to the placeholder.
						if (imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						} else {
							imageViewByTag.setImageResource(R.drawable.lz_image_loadinglogo);
						}
					}
				});
			}
			else{
			 cacheImage = imageLoader.loadDrawable(
					p.getImgPath(), new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,String imageUrl) {
							ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
							if (imageViewByTag == null) {
								return;
							}
								if (imageDrawable != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								} else {
									imageViewByTag.setImageResource(R.drawable.lz_image_loadinglogo);
								}
						}
					});
			}
			// A non-null return is shown at once; with null, the placeholder stays until the
			// callback sets the loaded image.
			if (cacheImage == null) {
				
				viewHolder.itemImg.setImageResource(R.drawable.lz_image_loadinglogo);
			} else {
				viewHolder.itemImg.setImageDrawable(cacheImage);
			}

		}else{
			// With no image path there is nothing to load, so the cell keeps the placeholder.
			viewHolder.itemImg.setImageResource(R.drawable.lz_image_loadinglogo);
		
		}
			
		
		return convertView;
	}
	
	/**
	 * Holds the views found when a cell is inflated, stored in the cell's tag for reuse.
	 */
	public  class MicroPaperItemHolder {
		public ImageView itemImg;
		public TextView itemName;
		public String title;
		public String url;
		public boolean isSina;
	}

	

}
