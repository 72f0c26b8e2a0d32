/*
 * Loads feed images on a three-thread pool. Downloads are cached as files under
 * FileDirProvider.PAPER_LOGO_CACHE, and decoded drawables are cached in a soft-reference map.
 * loadDrawable returns a cached drawable or null. On a miss, a worker decodes the file, stores the
 * result under the loader's lock and posts it to imageLoaded via a Handler on the calling thread.
 * createBigBmps is a separate helper that places a bitmap on a stretched frame background.
 */
package com.lz.activity.langfang.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lz.activity.langfang.R;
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

public class AsyncRssImageLoader {
	private static ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	private static AsyncRssImageLoader instance = new AsyncRssImageLoader();
	
	ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);	
	ConnectionHandler connHandler;

	private Map<String, SoftReference<Drawable>> mimageCache;

	private AsyncRssImageLoader() {
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		this.connHandler = connectionManager.getConnectionHandler();
		mimageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static AsyncRssImageLoader getInstance() {
		return instance;
	}

	/**
	 * The map is a plain HashMap, so every access holds the loader's lock: this method is
	 * synchronized and the worker's put locks the same object. A stored null reference makes the
	 * next call reload.
	 */
	public synchronized Drawable loadDrawable(final Context context, final String imageUrl,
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
					Drawable image = loadImageFromUrl(context, imageUrl);
					//image && set the image cache && notify the message queue
					synchronized (AsyncRssImageLoader.this) {
						mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
					}
					Message msg = new Message();
					msg.obj = image;
					handler.sendMessage(msg);
				}
			}
		});
		return null;
	}

	protected Drawable loadImageFromUrl(Context context, String url) {
		File f = null;
		SoftReference<Bitmap> bitmap;
		try {
			// "p/q/item.jpg" maps to "item.jpg"; distinct URLs sharing a last segment reuse the
			// same file.
			String imgName = url.substring(url.lastIndexOf("/")+1, url.length());
			String path = FileDirProvider.PAPER_LOGO_CACHE;
			f = new File(path, imgName);
			Log.d("dev", "f = "+ f);
			if(!f.exists()) {
				InputStream in = connHandler.sendRequest(url);
				// Another worker may have produced the file during sendRequest, so existence is
				// checked again before writing.
				if(!f.exists() && in != null) {
					// A per-thread temp name plus a rename after the copy keep other threads from
					// seeing a half-written file at f.
					File dest = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[1024];
					int i;
					while ((i = in.read(buf)) > 0) {
						out.write(buf, 0, i);
					}
					if(in != null) {
						in.close();
					}
					if(out != null) {
						out.close();
					}
					if(!dest.renameTo(f)) {
						dest.delete();
					}
				}
				if(in != null) {
					in.close();
				}
				if(!f.exists()) {
					return null;
				}
			}
			Bitmap srcBitmap = HelperPicture.getBtimap(f);
			bitmap = new SoftReference<Bitmap>(srcBitmap);
			// A file that does not decode is deleted so it is downloaded afresh next time.
			if(bitmap.get() == null && f.exists()) {
				f.delete();
				return null;
			}
		} catch (FileNotFoundException e1) {
			if(f != null) {
				f.delete();
			}
			e1.printStackTrace();
			return null;
		} catch (ConnectionException e1) {
			if(f != null) {
				f.delete();
			}
			e1.printStackTrace();
			return null;
		} catch (Exception e1) {
			if(f != null) {
				f.delete();
			}
			e1.printStackTrace();
			return null;
		}
		return new BitmapDrawable(bitmap.get());
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	
	/**
	 * Returns null for a null source. Otherwise it returns a new ARGB_8888 bitmap with the frame
	 * behind the source. The source is recycled, so the caller must not use srcBmp afterwards.
	 */
	public Bitmap createBigBmps(Context context, Bitmap srcBmp) {
		Bitmap bigBmp = null;
		if(srcBmp == null) {
			return null;
		} else {
			// The frame resource is decoded anew on every call.
			Bitmap srcBgBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_paper_frame_bg);
			int srcWidth = srcBmp.getWidth();
			int srcHeight = srcBmp.getHeight();
			int bgWidth = srcBgBmp.getWidth();
			int bgHeight = srcBgBmp.getHeight();
			
			// stretch the frame background so it surrounds the source with a border
			float scaleWidth = (srcWidth+48)*1.0f / bgWidth ;
			// For a 100x80 source, the output is 148x126, and the frame is scaled by 148/bgWidth
			// and 126/bgHeight to cover it exactly.
			float scaleHeight = (srcHeight+46)*1.0f / bgHeight ;
			bigBmp = Bitmap.createBitmap(srcWidth+48, srcHeight+46, Bitmap.Config.ARGB_8888);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap bgBmp = Bitmap.createBitmap(srcBgBmp, 0, 0, bgWidth, bgHeight, matrix, false);
			
			Canvas canvas = new Canvas(bigBmp);
			canvas.drawBitmap(bgBmp, 0, 0, null);
			// Drawn at (25, 23): in the 100x80 example, the source spans x 25..125 and y 23..103,
			// leaving 23 pixels of frame on the right and bottom.
			canvas.drawBitmap(srcBmp, 25, 23, null);
			srcBmp.recycle();
		}
		return bigBmp;
	}
}
