/*
 * Supplies gallery cells, each a bare ImageView sized from the screen width, showing the cover
 * image of one Rss item. Images come from the shared async loader keyed by image URL: a drawable
 * returned at once is shown directly, otherwise a placeholder is shown, and the callback later
 * finds the cell by URL tag inside the view passed to the constructor. The constructor also builds
 * a content displayer with the same web view client as PaperListAdapter, showing progress while a
 * page loads and calling the page's getsrc script with a server chosen from the network type. The
 * back delegate likewise animates the displayer away and raises the container's first child.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.handler.RssHandler;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Rss;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.List;

public class RssAdapter extends BaseAdapter {
	RssHandler rssHandler = RssHandler.getInstance();
	PaperHandler paperHandler = PaperHandler.getInstance();
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private Context context;
	private List<Rss> listRss;
	AsyncImageLoader imageLoader;
	/**
	 * Searched by URL tag when an image finishes loading, so it must contain the gallery whose
	 * cells this adapter creates.
	 */
	private View view;
	private ContentDisplyer contentDisplayer;
	public RssAdapter(Context context, List<Rss> list, View view) {
		this.context = context;
		this.listRss =list;
		this.imageLoader = AsyncImageLoader.getInstance();
		this.view = view;	
		
		contentDisplayer = new ContentDisplyer(context, contentDelegate);
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {				
			
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				contentDisplayer.getWebView().setInitScale(newScale);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {					
				super.onPageFinished(view, url);
				Helpers.closeProgress();	
				contentDisplayer.callback();
				// Only a network string containing "cuc" selects the EVDO server; "ctc" and every
				// other value use the CDMA server.
				String serverLinked = ServerURLProvider.CDMA_FILE_SERVER;
				String netType = AppNet.getLinkedNet();
				if (netType.contains("ctc")) {
					serverLinked = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (netType.contains("cuc")){
					serverLinked = ServerURLProvider.EVDO_FILE_SERVER;
				}
				contentDisplayer.loadUrl("javascript:getsrc('"+ serverLinked +"')");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);					
				Helpers.showProgress();
			}
			
		});
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Rss> getListRss() {
		return listRss;
	}

	/**
	 * Replaces the list without notifying observers; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setListRss(List<Rss> listRss) {
		this.listRss = listRss;
	}

	@Override
	public int getCount() {

		// A null list counts as zero cells.
		return listRss != null ? listRss.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list and for an out-of-range position, whose exception
		// is caught and printed; asking for position 5 of a 3-item list yields null.
		try {
			if (listRss != null && listRss.size() > 0)
			{
				return listRss.get(position);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = new  ImageView(context);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView;
			// Each cell is 54% of the screen width wide and 1.42 times that tall; on a
			// 720-pixel-wide screen that is 388 by 552, both values truncated from 388.8 and
			// 552.096.
			convertView.setLayoutParams(new Gallery.LayoutParams((int)(Resolution.getInstance().getScreenWidth() * 0.54), (int)(Resolution.getInstance().getScreenWidth() * 0.54 * 1.42)));
			((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Rss rss = (Rss) this.getItem(position);
		if (rss != null) {
			viewHolder.id = rss.getId();
			// The URL tag lets the load callback find this cell again, and a recycled cell carries
			// only its newest URL.
			viewHolder.imageView.setTag(rss.getImgUrl());
			Drawable d = imageLoader.loadDrawable(rss.getImgUrl(), new AsyncImageLoader.ImageCallback()
	        {
	            public void imageLoaded(Drawable imageDrawable, String imageUrl)
	            {
	                // A cell rebound to another URL, or scrolled away, is not found, so a late
	                // image is dropped instead of being shown on the wrong cell.
	                ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
	                if (imageDrawable != null && imageViewByTag != null)
	                {
	                	imageViewByTag.setImageDrawable(imageDrawable);
	                }
	               
	                if (imageDrawable == null && imageViewByTag != null) {
	                	imageViewByTag.setImageResource(R.drawable.lz_image_loadinglogo);
	                }
	            }
	        });
	        
	        if (d == null)
	        {
	        	viewHolder.imageView.setImageResource(R.drawable.lz_image_loadinglogo);
	        }
	        else
	        {
	        	viewHolder.imageView.setImageDrawable(d);
	        }
			
		} 
		return convertView;
	}
	
	/**
	 * Removes without notifying observers, and an out-of-range position throws from List.remove.
	 */
	public void remove(int position) {
		listRss.remove(position);
	}
 
	/**
	 * Keeps the cell's image view and the bound Rss id in the cell's tag.
	 */
	static class ViewHolder {
		ImageView imageView;
		int id;		
	}
	
	/**
	 * Back handling: fetches the "container" frame, focuses its first child and calls the
	 * displayer callback when the scroll-right animation starts, then restores the status bar,
	 * raises that child and releases the displayer when it stops.
	 */
	private ContentDisplyer.UIDelegate contentDelegate = new ContentDisplyer.UIDelegate() {
		
		@Override
		public void onScaleClick() {
		}
		
		@Override
		public void onBackClick(Context cxt) {
			final FrameLayout container = (FrameLayout)cacheManager.getCachePool().get("container");
			Helpers.AnimCallback callback = new Helpers.AnimCallback() {
				
				@Override
				public void onStop() {
					Helpers.showStatus();
					container.bringChildToFront(container.getChildAt(0));
					contentDisplayer.release();
				}
				
				@Override
				public void onStart() {
					container.getChildAt(0).requestFocus();
					contentDisplayer.callback();
				}
				
				@Override
				public void onRepeat() {
				}
			};
			Helpers.startScrollRightAnimation(cxt, contentDisplayer, container.getChildAt(0), callback);
			
		}
	};

}
