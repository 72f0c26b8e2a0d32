package com.lz.activity.langfang.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lz.activity.langfang.core.FileDirProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the paper pictures of the download centre. Each picture is kept as a file in the download
 * centre, so it shows offline too, and decoded pictures are held by soft reference.
 */
public class DownloadCenterAsyncImageLoader {
	private static final DownloadCenterAsyncImageLoader instance = new DownloadCenterAsyncImageLoader();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	private DownloadCenterAsyncImageLoader() {
	}

	public static DownloadCenterAsyncImageLoader getInstance() {
		return instance;
	}

	/**
	 * Returns the picture at once when it is held in memory; otherwise returns null and hands the
	 * result, possibly null, to the callback on the main thread.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> ref = imageUrl == null ? null : imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Drawable image = imageUrl == null ? null : loadImageFromUrl(imageUrl);
				if (image != null) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(image));
				}
				handler.sendMessage(handler.obtainMessage(0, image));
			}
		});
		return null;
	}

	/**
	 * The file is named after the URL's last segment; an undecodable file is deleted.
	 */
	private Drawable loadImageFromUrl(String imageUrl) {
		File f = new File(FileDirProvider.DOWNLOAD_CENTER, Helpers.getFileNameFromUrl(imageUrl));
		if (!f.exists()) {
			try {
				InputStream in = new URL(imageUrl).openStream();
				File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
				Helpers.writeImage(in, tmp.getPath());
				in.close();
				if (!tmp.renameTo(f)) {
					tmp.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		Bitmap bitmap = HelperPicture.getBtimap(f);
		if (bitmap == null) {
			f.delete();
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
