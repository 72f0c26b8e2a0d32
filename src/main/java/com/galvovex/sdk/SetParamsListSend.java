package com.galvovex.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量发送时为一条排队的事件补充公共字段
 */
public class SetParamsListSend {

	/**
	 * Returns a copy of the event's fields with etime, bid (when set), os, osv and model added.
	 * appid and dev are sent once for the whole batch, so they are not repeated here.
	 */
	public Map<String, Object> Listsetmap(Context context, String eventType, String etime,
			String bid, Map<String, Object> map) {
		DeviceParam device = DeviceParam.newInstance(context);
		// The event's map is copied, so the queued fields stay unchanged.
		Map<String, Object> result = new HashMap<String, Object>(map);
		// The common fields go in after the copy and override any event field of the same name.
		result.put("etime", etime);
		// A null or empty bid is left out rather than sent empty.
		if (bid != null && !"".equals(bid)) {
			result.put("bid", bid);
		}
		result.put("os", "android");
		result.put("osv", device.osVersion);
		result.put("model", device.model);
		return result;
	}
}
