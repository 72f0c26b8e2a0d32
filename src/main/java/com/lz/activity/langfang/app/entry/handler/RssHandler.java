/*
 * Inserts and looks up followed papers by id in the wendaoRss table, through the DBHelper
 * registered in InstanceFactory; each call fetches that helper again.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.Rss;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

/**
 * 订阅: the papers the reader follows, in the wendaoRss table.
 */
public class RssHandler {
	private static RssHandler instance = new RssHandler();

	private RssHandler() {
	}

	public static RssHandler getInstance() {
		return instance;
	}

	private DBHelper dbHelper() {
		return (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}

	public void add(Rss obj) {
		DBHelper dbHelper = dbHelper();
		// A missing helper or a null paper writes nothing; the insert does not check for an
		// existing row with the same id.
		if (dbHelper != null && obj != null) {
			ContentValues values = new ContentValues();
			values.put("id", obj.getId());
			values.put("name", obj.getName());
			values.put("imgurl", obj.getImgUrl());
			dbHelper.getDatabaseSystem().insert("wendaoRss", null, values);
		}
	}

	/**
	 * Returns the followed paper with the same id, or null when it is not followed.
	 */
	public Rss query(Rss obj) {
		DBHelper dbHelper = dbHelper();
		if (dbHelper == null || obj == null) {
			return null;
		}
		Rss rss = null;
		// The id is bound as a string through the selection argument, e.g. 42 becomes "42". The
		// columns come back in the order listed and are read by index below.
		Cursor cursor = dbHelper.getDatabaseSystemRead().query("wendaoRss", new String[] { "id", "name", "imgurl" },
				"id=?", new String[] { "" + obj.getId() }, null, null, null);
		if (cursor.moveToFirst()) {
			rss = new Rss();
			rss.setId(cursor.getInt(0));
			rss.setName(cursor.getString(1));
			rss.setImgUrl(cursor.getString(2));
		}
		cursor.close();
		return rss;
	}
}
