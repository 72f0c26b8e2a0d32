package com.lz.activity.langfang.core.weibo.tengxun.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Tencent Weibo sign-in state ("ANDROID_SDK" preferences), the app's Tencent configuration,
 * and the device location that shares are posted with.
 */
public class Util {

	private static final String PREFERENCES_NAME = "ANDROID_SDK";

	/** The stored value, or "" when there is none. */
	public static String getSharePersistent(Context context, String key) {
		// Missing keys come back as "", never null.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		// apply() writes in the background, but this process reads the new value at once. A null
		// value removes the key.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** Forgets every stored value: the user is signed out of Tencent Weibo. */
	public static void clearSharePersistent(Context context) {
		// This also drops CLIENT_ID and OPEN_ID, which every Tencent post reads.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * The app's Tencent settings (APP_KEY, APP_KEY_SEC, REDIRECT_URI) from the class path's
	 * /config/config.properties; empty when the app has none.
	 */
	public static Properties getConfig() {
		Properties props = new Properties();
		InputStream in = Util.class.getResourceAsStream("/config/config.properties");
		if (in != null) {
			try {
				props.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	/** The last known location of any enabled provider, or null when there is none or no permission. */
	public static Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			// Only enabled providers are asked. The first with any fix wins, whatever its age or
			// accuracy.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
