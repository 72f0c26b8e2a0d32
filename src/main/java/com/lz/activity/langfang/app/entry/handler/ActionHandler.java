/*
 * Writes one reader action per call into the action table through the DBHelper registered in
 * InstanceFactory. The instance is a single eager singleton that holds no state.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

/**
 * 用户行为记录: keeps the reader's actions in the action table until they are sent.
 */
public class ActionHandler {
	private static ActionHandler instance = new ActionHandler();

	private ActionHandler() {
	}

	public static ActionHandler getInstance() {
		return instance;
	}

	/**
	 * Adds the action as a new row; without a database it is dropped.
	 */
	public void save(Action action) {
		// A null action is dropped as well.
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		if (dbHelper == null || action == null) {
			return;
		}
		// Each key is a column of the action table. No row id is given, so every call adds a new
		// row, even for an identical action.
		ContentValues values = new ContentValues();
		values.put("actionid", action.getActionId());
		values.put("productid", action.getProductId());
		values.put("product", action.getProduct());
		values.put("plateid", action.getPlateId());
		values.put("plate", action.getPlate());
		values.put("articleid", action.getArticleId());
		values.put("article", action.getArticle());
		values.put("regionid", action.getRegionId());
		values.put("region", action.getRegion());
		values.put("shareid", action.getShareId());
		values.put("time", action.getTime());
		values.put("volumeid", action.getVolumeId());
		values.put("volume", action.getVolume());
		values.put("newsflashid", action.getNewsFlashId());
		values.put("newsflash", action.getNewsFlash());
		values.put("notificationstate", action.getNotificationState());
		values.put("advertisementid", action.getAdvertisementId());
		// Any exception from the insert is printed and swallowed, so a failed save never reaches
		// the caller and the action is lost.
		try {
			dbHelper.getDatabaseSystem().insert("action", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
