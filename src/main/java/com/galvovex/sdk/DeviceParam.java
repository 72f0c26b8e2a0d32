/*
 * Reads the device's ANDROID_ID, OS release and model once, at construction; newInstance is the
 * only way to build one.
 */
package com.galvovex.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备参数: 设备编号、系统与机型
 */
public class DeviceParam {
	/** 设备编号 (ANDROID_ID) */
	public String devId;
	/** 系统版本, e.g. "14" */
	public String osVersion;
	/** 机型 */
	public String model;

	private DeviceParam(Context context) {
		devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null, so it becomes "" and dev never carries null.
		if (devId == null) {
			devId = "";
		}
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
	}

	public static DeviceParam newInstance(Context context) {
		return new DeviceParam(context);
	}
}
