package com.lz.activity.langfang.core.util;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceInfo {
	/** The Android API level. */
	public static int sdkVersion = Build.VERSION.SDK_INT;
}
