/*
 * Loads drawables on an eight-thread pool by passing each URL straight to HelperPicture, with no
 * disk copy. Successful results are kept as soft references in a synchronized map. loadDrawable
 * serves hits directly; misses queue a GetThread, which caches non-null results and posts them to
 * the caller's Handler. recycleBitmaps empties the map and frees the bitmaps.
 */
package com.lz.activity.langfang.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncImageLoaderWithOutCache {
	private static AsyncImageLoaderWithOutCache instance = new AsyncImageLoaderWithOutCache();
	private ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(8);
	private Map<String, SoftReference<Drawable>> mimageCache;

	private AsyncImageLoaderWithOutCache() {
		mimageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	public static AsyncImageLoaderWithOutCache getInstance() {
		return instance;
	}

	/**
	 * Not synchronized itself; pool threads write the cache through a synchronized map.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		if (mimageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> ref = mimageCache.get(imageUrl);
			Drawable image = ref.get();
			if (image != null) {
				return ref.get();
			}
		}
		// The Handler is built on the calling thread, which must have a Looper; imageLoaded runs
		// there, with null when loading failed.
		pool.execute(new GetThread(imageUrl, new Handler() {
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		}));
		return null;

	}

	/**
	 * Used only as a Runnable by the pool; the Thread itself is never started.
	 */
	class GetThread extends Thread {
		String imageUrl;
		Handler h;

		public GetThread(String imageUrl, Handler h) {
			this.imageUrl = imageUrl;
			this.h = h;
		}

		public void run() {
			Drawable image = loadImageFromUrl(imageUrl);
			// Only non-null drawables are stored, so a failed URL is retried on the next request.
			if (image != null) {
				mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
			}
			Message msg = new Message();
			msg.obj = image;
			h.sendMessage(msg);
		}
	}

	private Drawable loadImageFromUrl(String imageUrl) {
		Logger.debug(imageUrl);
		Bitmap bitmap = HelperPicture
				.getBtimap(imageUrl);
		if(bitmap == null) {
			return null;
		} else {
			return new BitmapDrawable(bitmap);
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	
    /**
     * Keys are copied to an array first, so entries can be removed inside the loop. Recycled
     * bitmaps must no longer be drawn by views holding drawables handed out earlier.
     */
    public void recycleBitmaps() {  
    	
    	Set<String> mimageCaches = mimageCache.keySet();
    	Object[] strings = mimageCaches.toArray();
    	for (int i = 0; i < strings.length; i++) {
    		SoftReference<Drawable> softReference =  mimageCache.get(strings[i].toString());
    		BitmapDrawable bitmapDrawble = (BitmapDrawable) softReference.get();
    		if (bitmapDrawble != null) {
    			Bitmap bitmap = bitmapDrawble.getBitmap();
    			if(bitmap != null && !bitmap.isRecycled()){    
    				bitmap.recycle();
    			}
    		}
    		mimageCache.remove(strings[i]);
         }
    }  
}
