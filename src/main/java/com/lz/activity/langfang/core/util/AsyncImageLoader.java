/*
 * Fetches images for display on a six-thread pool, with a disk copy under
 * FileDirProvider.PAPER_LOGO_CACHE and a soft-reference memory map in front of it. A cache miss in
 * loadDrawable returns null and queues a task; the task downloads or reuses the file, decodes it,
 * records it in the map under the loader's lock, and delivers it to imageLoaded via a Handler on
 * the requesting thread.
 */
package com.lz.activity.langfang.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncImageLoader {
	private static ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(6);
	private static AsyncImageLoader instance = new AsyncImageLoader();

	ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
			.getInstance().getInstance(DefaultConnectionManager.class);
	ConnectionHandler connHandler;

	private Map<String, SoftReference<Drawable>> mimageCache;

	private AsyncImageLoader() {
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		this.connHandler = connectionManager.getConnectionHandler();
		mimageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static AsyncImageLoader getInstance() {
		return instance;
	}

	/**
	 * Synchronized on the loader, like the put in the worker, so the plain HashMap is never used
	 * by two threads at once. A null imageUrl still builds the Handler, but the worker then does
	 * nothing and the callback never fires.
	 */
	public synchronized Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		if (mimageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> ref = mimageCache.get(imageUrl);
			Drawable image = ref.get();
			if (image != null) {
				return ref.get();
			}
		}
		// else : there is no cache or in cache, their is no image
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};
		pool.execute(new Thread() {
			@Override
			public void run() {
				if (imageUrl != null) {
					Log.d("dev", "image Url : "+imageUrl);
					Drawable image = loadImageFromUrl(imageUrl);
					// image && set the image cache && notify the message queue
					synchronized (AsyncImageLoader.this) {
						mimageCache.put(imageUrl,
								new SoftReference<Drawable>(image));
					}
					Message msg = new Message();
					msg.obj = image;
					handler.sendMessage(msg);
				}
			}
		});
		return null;
	}

	public Drawable loadImageFromUrl(String url) {
		BitmapDrawable drawable = null;
		Bitmap bitmap = null;
		File f = null;
		try {
			// With no '/' in url, lastIndexOf gives -1, and the whole URL becomes the file name.
			String imgName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			String path = FileDirProvider.PAPER_LOGO_CACHE;
			f = new File(path, imgName);
			if (!f.exists()) {
				InputStream in = connHandler.sendRequest(url);
				// Checked again because another worker may have written the same file while
				// sendRequest was running.
				if (!f.exists() && in != null) {
					File dest = new File(f.getPath() + "."
							+ Thread.currentThread().getId() + ".tmp");
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[1024];
					int i;
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((i = in.read(buf)) > 0) {
						out.write(buf, 0, i);
					}
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					// If the rename fails, the temp copy is removed, and the f.exists() check
					// below decides whether anything can be decoded.
					if (!dest.renameTo(f)) {
						dest.delete();
					}
				}
				if (in != null) {
					in.close();
				}
				if (!f.exists()) {
					return drawable;
				}
			}
			bitmap = HelperPicture.getBtimap(f);
			if (bitmap == null && f.exists()) {
				f.delete();
				return drawable;
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			if (f != null) {
				f.delete();
			}
			return null;
		} catch (ConnectionException e1) {
			e1.printStackTrace();
			if (f != null) {
				f.delete();
			}
			return null;
		} catch (Exception e1) {
			e1.printStackTrace();
			if (f != null) {
				f.delete();
			}
			return null;
		}
		drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
