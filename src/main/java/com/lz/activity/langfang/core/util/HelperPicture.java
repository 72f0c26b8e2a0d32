package com.lz.activity.langfang.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Decodes pictures from files, URLs and the app's assets. Each method returns null when the
 * picture cannot be read or decoded.
 */
public class HelperPicture {

	public static Bitmap getBtimap(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * Takes a local file path or an http(s) URL.
	 */
	public static Bitmap getBtimap(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			try {
				return getBtimap(new URL(path));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return getBtimap(new File(path));
	}

	public static Bitmap getBtimap(URL url) {
		InputStream in = null;
		try {
			in = url.openStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static Bitmap getAssertImage(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
