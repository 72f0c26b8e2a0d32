/*
 * Turns a JSON array of group objects into T_SubscribeStructure rows, taking the group id from id,
 * the group name from name and the parent id from pid. It never returns null: null input gives an
 * empty list.
 */
package com.lz.activity.langfang.subscribe.protocol;

import com.lz.activity.langfang.core.db.bean.T_SubscribeStructure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeDownProtocol {
	private static SubscribeDownProtocol instance = new SubscribeDownProtocol();

	private SubscribeDownProtocol() {

	}

	public static SubscribeDownProtocol getInstance() {
		return instance;
	}

	public static List<T_SubscribeStructure> parse(String jsonStr) {
		List<T_SubscribeStructure> items = new ArrayList<T_SubscribeStructure>();

		if (jsonStr != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					T_SubscribeStructure item = new T_SubscribeStructure();
					// The numeric id is stored as text, so 12 becomes "12".
					item.setGroupId(jsonItem.getInt("id") + "");
					item.setGroupName(jsonItem.getString("name"));
					String parentID = jsonItem.getString("pid");
					// A pid that reads back as the text "null" is stored as an empty parent id.
					if (parentID.equals("null")) {
						parentID = "";
					}
					item.setParentId(parentID);
					items.add(item);
				}
			} catch (JSONException e) {
				// On a JSONException the items parsed before the bad entry are kept and returned.
				e.printStackTrace();
			}
		}

		return items;
	}
}
