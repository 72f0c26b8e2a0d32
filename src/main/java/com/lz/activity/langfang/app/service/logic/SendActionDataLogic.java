package com.lz.activity.langfang.app.service.logic;

import android.content.Context;
import android.database.Cursor;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户行为上传: posts the reader's actions kept in the action table to the platform server
 * (uploadDeviceActionDataAction) as the form fields "deviceId" and "actions", a JSON array with
 * one object per action holding its filled columns by name (actionid, productid, product,
 * plateid, plate, articleid, article, regionid, region, shareid, time, volumeid, volume,
 * newsflashid, newsflash, notificationstate, advertisementid). The actions sent are removed once
 * the server answers 200. Returns how many were sent.
 */
public class SendActionDataLogic implements IServiceLogic {

	private static SendActionDataLogic instance = new SendActionDataLogic();

	private SendActionDataLogic() {
	}

	public static SendActionDataLogic getInstace() {
		return instance;
	}

	/**
	 * Returns an Integer count; 0 means nothing was sent or the post failed, and then every row
	 * stays for the next call.
	 */
	@Override
	public Object logic(Context context, List<?> params) {
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		if (dbHelper == null) {
			// Without a registered DBHelper nothing is read or sent.
			return 0;
		}
		JSONArray actions = new JSONArray();
		long lastId = 0;
		Cursor cursor = null;
		try {
			// Ordered by _id so that lastId ends as the largest id sent.
			cursor = dbHelper.getDatabaseSystemRead().query("action", null, null, null, null, null, "_id ASC");
			while (cursor.moveToNext()) {
				JSONObject action = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// _id is left out and null columns are skipped, so each object holds only
					// filled fields, all as strings.
					if (!"_id".equals(cursor.getColumnName(i)) && cursor.getString(i) != null) {
						action.put(cursor.getColumnName(i), cursor.getString(i));
					}
				}
				actions.put(action);
				lastId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// An empty table returns 0 without contacting the server.
		if (actions.length() == 0) {
			return 0;
		}

		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("deviceId", Device.deviceId);
		form.put("actions", actions.toString());
		try {
			int code = connectionManager.getConnectionHandler().postParams(AppNet.getLinkedNet() + RequestURLProvider.UPLOAD_ACTION_DATA, form);
			Logger.debug("send action data: " + code);
			if (code == 200) {
				// Only rows up to lastId are removed, so any row with a larger _id is kept for the
				// next upload.
				dbHelper.getDatabaseSystem().delete("action", "_id<=?", new String[] { String.valueOf(lastId) });
				return actions.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
