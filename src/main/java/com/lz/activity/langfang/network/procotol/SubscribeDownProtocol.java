/*
 * Converts a JSON array of subscription groups into Subscribe objects through the static parse, so
 * callers need no instance.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description 订阅信息解析
 *
 */
public class SubscribeDownProtocol {
	private SubscribeDownProtocol() {
	}

	private static SubscribeDownProtocol instance = new SubscribeDownProtocol();

	public static SubscribeDownProtocol getInstance() {
		return instance;
	}

	
	/**
	 * 解析订阅分组列表
	 * 
	 * @param jsonStr
	 */
	public static List<Subscribe> parse(String jsonStr) {
		List<Subscribe> list = new ArrayList<Subscribe>();
		if (jsonStr != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Subscribe subscribe = new Subscribe();
					// id must be an integer in the JSON; the number 12 becomes the string 12.
					subscribe.setGroupId(jsonItem.getInt("id") + "");
					subscribe.setGroupName(jsonItem.getString("name"));
					String pid=jsonItem.getString("pid");
					// A pid whose text is null is stored as an empty string.
					if(pid.equals("null")) pid="";
					subscribe.setParentId(pid);					
					list.add(subscribe);
				}
			} catch (JSONException e) {
				// On a JSON error, the groups read before the failure stay in the list; with three
				// items and a missing name in the third, two are returned.
				e.printStackTrace();
			}
		}
		return list;
	}

}
