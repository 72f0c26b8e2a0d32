package com.lz.activity.langfang.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device id, API level and app version, read once by init at boot.
 */
public class Device {
	/** ANDROID_ID of the device, sent to the servers as its device id. */
	public static String deviceId;
	public static int sdkInt = Build.VERSION.SDK_INT;
	public static String versionName;

	public static void init(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		sdkInt = Build.VERSION.SDK_INT;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
