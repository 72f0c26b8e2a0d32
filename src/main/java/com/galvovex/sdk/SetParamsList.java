package com.galvovex.sdk;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 实时发送时为事件参数补充公共参数
 */
public class SetParamsList {

	/**
	 * Adds the common parameters to an event's own ones: appid, dev, etime, os, osv and
	 * model. The same list is returned.
	 */
	public List<NameValuePair> paramListset(Context context, String eventType, String etime,
			List<NameValuePair> paramList) {
		// A new DeviceParam per event, so the device values are read again on every call.
		DeviceParam device = DeviceParam.newInstance(context);
		// This appends to the caller's list, so running it twice on one list adds every common
		// pair twice.
		paramList.add(new BasicNameValuePair("appid", DataAnalySdkInit.appid));
		paramList.add(new BasicNameValuePair("dev", device.devId));
		paramList.add(new BasicNameValuePair("etime", etime));
		paramList.add(new BasicNameValuePair("os", "android"));
		paramList.add(new BasicNameValuePair("osv", device.osVersion));
		paramList.add(new BasicNameValuePair("model", device.model));
		return paramList;
	}
}
