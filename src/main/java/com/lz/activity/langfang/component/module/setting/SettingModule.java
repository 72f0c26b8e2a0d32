package com.lz.activity.langfang.component.module.setting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.service.setting.SettingItemKey;
import com.lz.activity.langfang.core.util.InstanceFactory;

/**
 * 设置模块: the settings kept in the wendaoSettings table of the registered database helper.
 */
public class SettingModule {

	private SQLiteDatabase database() {
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		return dbHelper == null ? null : dbHelper.getDatabaseSystem();
	}

	/** Stores the default of each setting that has no value yet: plates are cached. */
	public void initSettings() {
		String cache = SettingItemKey.enumToString(SettingItemKey.cache);
		if (getSettings(cache) == null) {
			setSettings(cache, "1");
		}
	}

	/** The stored value, or null when there is none. */
	public String getSettings(String name) {
		SQLiteDatabase db = database();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery("SELECT propValue FROM wendaoSettings WHERE name=?", new String[] { name });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void setSettings(String name, String value) {
		SQLiteDatabase db = database();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("propValue", value);
			db.insertWithOnConflict("wendaoSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Drops every stored setting and stores the defaults again. */
	public void resetSettings() {
		SQLiteDatabase db = database();
		if (db != null) {
			db.delete("wendaoSettings", null, null);
		}
		initSettings();
	}
}
