/*
 * Binds a list of string-keyed maps to list rows showing a cover thumbnail, title, page count,
 * headline, version id and a marker icon, with two background tints alternating by position.
 * Thumbnails come from the shared async loader: a drawable it returns at once is shown directly,
 * otherwise a placeholder is shown, and the later callback finds the row again by looking up the
 * image URL tag inside the owning ListView. The constructor also builds a content displayer whose
 * web view shows a progress indicator while a page loads and, once it finishes, calls a page
 * script with a file server chosen from the network type. Its back delegate animates the displayer
 * away and brings the container's first child to the front. An inner task can download a cover to
 * a disk cache, decode it off the UI thread and store the bitmap back into the row map.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.component.async.AbstractAsyncTask;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class PaperListAdapter extends BaseAdapter {
	
	/**
	 * Resolved through the instance factory; in this class it is read only by the back delegate,
	 * to fetch the "container" frame from the cache pool.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private Context context;
	/**
	 * Row maps, held by reference so addData and clear change the caller's list; getView calls
	 * toString on "itemTitle", "itemImgUrl" and "itemVersionId", so those keys must be present,
	 * while "itemPages", "itemHeadline" and "itemIsMagic" may be absent.
	 */
	private List<Map<String, Object>> datas;
	private int layoutResId;
	private String[] data;
	private int[] resIds;
	
	/**
	 * Reassigned on every getView call to the holder of the row currently being bound.
	 */
	private ViewHolder viewHolder;
	
	private AsyncImageLoader imageLoader;
	private ContentDisplyer contentDisplayer;
	/**
	 * Searched by tag when an image arrives, because by then the row that asked for it may have
	 * been recycled for another URL.
	 */
	private ListView list;
	
	public PaperListAdapter(Context context, List<Map<String, Object>> datas, int layoutResId, String[] data, int[] resIds, ListView list) {
		this.context = context;	
		this.datas = datas;
		this.layoutResId = layoutResId;
		this.data = data;
		this.resIds = resIds;
		this.list = list;
		this.imageLoader = AsyncImageLoader.getInstance();
		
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
				
				// The CDMA server is both the default and the "ctc" choice; only a network string
				// containing "cuc" switches to the EVDO server, and any other value keeps the
				// default.
				String serverLinked = ServerURLProvider.CDMA_FILE_SERVER;
				String netType = AppNet.getLinkedNet();
				if (netType.contains("ctc")) {
					serverLinked = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (netType.contains("cuc")){
					serverLinked = ServerURLProvider.EVDO_FILE_SERVER;
				}
				// Runs the page's own getsrc function through a javascript: URL, so every page
				// loaded here must define getsrc to receive the server base.
				contentDisplayer.loadUrl("javascript:getsrc('"+ serverLinked +"')");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);					
				// Paired with closeProgress in onPageFinished, so each page load shows the
				// indicator exactly for its duration.
				Helpers.showProgress();
			}
			
		});
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);

			viewHolder = new ViewHolder();
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
			// The thumbnail is 15% of the screen width wide and 1.42 times that tall; on a
			// 720-pixel-wide screen that is 108 by 153 (153.36 truncated).
			viewHolder.itemImg.setLayoutParams(new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth() * 0.15), (int)(Resolution.getInstance().getScreenWidth() * 0.15 * 1.42)));
			viewHolder.versionId = (TextView) convertView.findViewById(R.id.item_version_id);
			viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.pages = (TextView) convertView.findViewById(R.id.item_pages);
			viewHolder.content = (TextView) convertView.findViewById(R.id.item_headline);
			viewHolder.magic = (ImageView) convertView.findViewById(R.id.item_magic);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder =(ViewHolder)convertView.getTag();
		}
		
		Map<String, Object> data = (Map<String, Object>) getItem(position);
		if(data != null) {
			viewHolder.itemTitle.setText(data.get("itemTitle").toString());
			// The URL tag is the link between this view and the async callback; a recycled row
			// gets the new URL, so a late callback for the old URL no longer finds it.
			viewHolder.itemImg.setTag(data.get("itemImgUrl").toString());
			// Adds the "版" suffix to the page count; a missing count shows an empty string.
			viewHolder.pages.setText(data.get("itemPages") == null ? "" : data.get("itemPages").toString() + "版");
			if (data.get("itemHeadline") != null) {
				// Headlines longer than 30 characters are cut to their first 30; a 45-character
				// headline shows characters 0 to 29.
				if (data.get("itemHeadline").toString().length() > 30) {
					viewHolder.content.setText(data.get("itemHeadline").toString().substring(0, 30));
				} else {
					viewHolder.content.setText(data.get("itemHeadline").toString());
				}
			}
			// Any value other than the string "0" shows the marker; a missing value or "0" hides
			// it, and INVISIBLE keeps the icon's space so rows stay aligned.
			boolean isMagic = (data.get("itemIsMagic") != null && !data.get("itemIsMagic").toString().equals("0")) ? true : false;
			if (isMagic)
				viewHolder.magic.setVisibility(View.VISIBLE);
			else
				viewHolder.magic.setVisibility(View.INVISIBLE);
			// The loader either returns a drawable it already holds or returns null and later
			// calls the callback with the loaded drawable, or null if loading failed.
			Drawable d = imageLoader.loadDrawable(data.get("itemImgUrl").toString(), new AsyncImageLoader.ImageCallback()
	        {
	            public void imageLoaded(Drawable imageDrawable, String imageUrl)
	            {
	                // Looks the view up again by URL instead of capturing the holder, so an image
	                // never lands on a row that has since been rebound to another item.
	                ImageView imageViewByTag = (ImageView) list.findViewWithTag(imageUrl);
	                if (imageDrawable == null && imageViewByTag != null) 
	                {
	                	imageViewByTag.setImageResource(R.drawable.lz_image_loadinglogo);
	                }
	                
	                if (imageDrawable != null && imageViewByTag != null)
	                {
	                	imageViewByTag.setImageDrawable(imageDrawable);
	                }
	            }
	        });

	        if (d == null)
	        {
	        	viewHolder.itemImg.setImageResource(R.drawable.lz_image_loadinglogo);
	        }
	        else
	        {
	        	viewHolder.itemImg.setImageDrawable(d);
	        }
			viewHolder.versionId.setText(data.get("itemVersionId").toString());
		}
		
		// Both branches set a colour explicitly because a recycled view keeps whatever background
		// its previous position had.
		if(position % 2 == 0) {
			convertView.setBackgroundColor(Color.rgb(244, 246, 241));
		}
		else {
			convertView.setBackgroundColor(Color.rgb(249, 252, 240));
		}
		return convertView;
	}
	
	/**
	 * Appends without notifying observers, so the caller must call notifyDataSetChanged for the
	 * new rows to appear.
	 */
	public void addData(List<Map<String, Object>> list) {
		this.datas.addAll(list);
	}
	
	/**
	 * Empties the shared list and then notifies, so attached lists redraw with zero rows.
	 */
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	/**
	 * Expects the image URL in params[1] and the row position in params[2]; params[0] is not read.
	 */
	class AysncLoadImageTask extends AbstractAsyncTask<Object, Integer, Bitmap> {		
		private ConnectionHandler connHandler;
		private String url;
		private int position;
		
		@Override
		protected Bitmap doInBackground(Object... params) {	
			url = params[1].toString();
			position = Integer.parseInt(params[2].toString());
			// Falls back to the connection manager singleton and registers it with the factory
			// when the factory has none yet.
			ConnectionManager connManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
			if (connManager == null) {
				connManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connManager);
			}
			connHandler = connManager.getConnectionHandler();
			Bitmap bitmap = null;
			try {		
				// The cache file name is the text after the last slash, so ".../logo/p1.jpg"
				// becomes "p1.jpg" and any two URLs ending in the same segment share one cached
				// file.
				String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
				File imgFile = new File(FileDirProvider.PAPER_LOGO_CACHE, fileName);
				// Downloads only when the file is not already cached; the second existence check
				// skips the write if the file appeared during the request.
				if (!imgFile.exists()) {
					InputStream is = connHandler.sendRequest(url);
					if (!imgFile.exists()) {
						Helpers.writeImage(is, imgFile.getPath());
					}
					if (is != null) {
						is.close();
					}
					// If writing produced no file, the task ends with a null bitmap instead of
					// trying to decode it.
					if (!imgFile.exists()) 
						return bitmap;	
				}	
				
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inTempStorage = new byte[16 * 1024];     
				// A sample size of 2 halves each dimension while decoding, so a 400 by 560 cover
				// becomes 200 by 280, and the 16 KB temp buffer is reused by the decoder.
				option.inSampleSize = 2;
				InputStream stream = new FileInputStream(imgFile);
				SoftReference<Bitmap> bmp = new SoftReference<Bitmap>(BitmapFactory.decodeStream(stream, null, option));
				if (stream != null)
					stream.close();
				bitmap = bmp.get();
				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after any caught exception, so every failure yields a null result.
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread; the view is found again by URL tag, and the bitmap is stored
			// under "itemImg" with "itemChanged" set in the row map at the saved position.
			ImageView imageView = (ImageView) list.findViewWithTag(url);
			if (result != null && imageView != null) {
				imageView.setBackgroundDrawable(new BitmapDrawable(result));
				datas.get(position).put("itemImg", result);
				datas.get(position).put("itemChanged", true);	
			}
		}	
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {		
		ImageView itemImg;
		TextView itemTitle;			
		TextView pages;
		TextView content;
		TextView versionId;
		ImageView magic;
	}
	/**
	 * Back handling: fetches the "container" frame, then scrolls the displayer out to the right;
	 * on start it focuses the container's first child and calls the displayer callback, on stop it
	 * restores the status bar, raises that child and releases the displayer.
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
					Helpers	.showStatus();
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
