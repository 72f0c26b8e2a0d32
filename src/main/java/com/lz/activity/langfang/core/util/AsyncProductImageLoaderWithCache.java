/*
 * Loads product images and delivers only their top half. Each image is downloaded once into
 * FileDirProvider.PAPER_LOGO_CACHE and cropped after decoding. loadDrawable checks a synchronized
 * map of soft references; on a miss it queues a GetThread on the pool. The task runs
 * loadImageFromUrl, caches a non-null result and posts it through the caller's Handler to
 * imageCallback. recycleBitmaps frees every cached bitmap and clears the map.
 */
package com.lz.activity.langfang.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncProductImageLoaderWithCache {
	private static AsyncProductImageLoaderWithCache instance = new AsyncProductImageLoaderWithCache();
	/**
	 * newScheduledThreadPool returns a ScheduledThreadPoolExecutor, which extends
	 * ThreadPoolExecutor, so the cast holds; five core threads run the downloads.
	 */
	private ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors
			.newScheduledThreadPool(5);
	
	ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);	
	/**
	 * Field initializers run in declaration order, so connectionManager is already assigned when
	 * this line reads its handler.
	 */
	public ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();
	
	private Map<String, SoftReference<Drawable>> mimageCache;

	private AsyncProductImageLoaderWithCache() {
		mimageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	public static AsyncProductImageLoaderWithCache getInstance() {
		return instance;
	}

	/**
	 * Not synchronized: the map is a synchronized wrapper, so the containsKey and get here are
	 * individually locked. Returns null on a miss, and the Handler needs the calling thread's
	 * Looper.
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
		pool.execute(new GetThread(imageUrl, new Handler() {
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		}));
		return null;

	}

	class GetThread extends Thread {
		String imageUrl;
		Handler h;

		public GetThread(String imageUrl, Handler h) {
			this.imageUrl = imageUrl;
			this.h = h;
		}

		public void run() {
			Drawable image = loadImageFromUrl(imageUrl);
			// Failures are not cached, so a later call for the same URL tries again.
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
		SoftReference<Bitmap> bitmapSoftReference;
		File f = null;
		try {
			String imgName = imageUrl.substring(
					imageUrl.lastIndexOf("/") + 1, imageUrl.length());
			String path = FileDirProvider.PAPER_LOGO_CACHE;
			f = new File(path, imgName);
			if (!f.exists()) {
				InputStream in = connectionHandler.sendRequest(imageUrl);
				// Rechecked because another pool thread may have finished this file during the
				// request. Each writer uses a temp file named with its thread id and renames it
				// only after the full copy.
				if (!f.exists() && in != null) {
					File dest = new File(f.getPath() + "."
							+ Thread.currentThread().getId() + ".tmp");
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[1024];
					int i;
					while ((i = in.read(buf)) > 0) {
						out.write(buf, 0, i);
					}
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					if (!dest.renameTo(f)) {
						dest.delete();
					}
				}
				if (in != null) {
					in.close();
				}
				if (!f.exists()) {
					return null;
				}
			}
			Bitmap tempBitmap = HelperPicture.getBtimap(f);
			// keep only the top half of the image
			bitmapSoftReference = new SoftReference<Bitmap>(Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight()/2));
			if (bitmapSoftReference.get() == null && f.exists()) {
				f.delete();
				return null;
			}
		} catch (FileNotFoundException e1) {
			if (f != null) {
				f.delete();
			}
			e1.printStackTrace();
			return null;
		} catch (ConnectionException e1) {
			if (f != null) {
				f.delete();
			}
			e1.printStackTrace();
			return null;
		} catch (Exception e1) {
			if (f != null) {
				f.delete();
			}
			e1.printStackTrace();
			return null;
		} catch (Error e) {
			if (f != null) {
				f.delete();
			}
			e.printStackTrace();
			return null;
		} 
		return new BitmapDrawable(bitmapSoftReference.get());
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	
    /**
     * Works on a copy of the keys so removal does not disturb iteration. Every entry holds a
     * BitmapDrawable, so the cast holds; drawables handed out before must not be drawn after
     * recycling.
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
