package com.lz.activity.langfang.core.weibo.sina.nets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Runs a Weibo call on a thread of its own and reports to its listener there (not on the UI
 * thread).
 */
public class AsyncWeiboRunner {

	/** Told how a call ended. */
	public static interface RequestListener {

		/** The server's reply. */
		public void onComplete(String response);

		/** The request could not be sent or read. */
		public void onIOException(IOException e);

		/** The server refused the request, or its picture could not be read. */
		public void onError(WeiboException e);
	}

	/**
	 * @param picPath a picture file to upload with the request, or null; it goes up as JPEG at
	 *            full quality on Wi-Fi ({@link Weibo#isWifi}) and at 75 otherwise
	 */
	public static void request(final String url, final Map<String, String> params, final String httpMethod,
			final String picPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] pic = null;
					if (picPath != null) {
						Bitmap bitmap = BitmapFactory.decodeFile(picPath);
						if (bitmap == null) {
							throw new WeiboException("picture cannot be read: " + picPath);
						}
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, Weibo.isWifi ? 100 : 75, out);
						pic = out.toByteArray();
					}
					listener.onComplete(Utility.openUrl(url, httpMethod, params, pic));
				} catch (WeiboException e) {
					listener.onError(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
