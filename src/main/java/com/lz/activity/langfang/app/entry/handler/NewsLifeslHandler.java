/*
 * Caches NewsLifes items in the NewsLifes table, identified by the pair of id and channel id.
 * update works as an upsert: it asks queryByChannelIdIn whether the pair exists, then either
 * rewrites that row or calls add, which inserts without checking. clear trims the table to the
 * thousand rows with the highest id_tab. queryByChannelId reads one item back by its pair.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.langfang.app.service.NewsLifes;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.List;

public class NewsLifeslHandler implements IHandler<NewsLifes> {
	private static NewsLifeslHandler instance = new NewsLifeslHandler();

	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
			.getInstance(DBHelperImpl.class);

	/**
	 * Table name used by every statement here, including the string-built SQL in clear.
	 */
	private String TABLE_NAME = "NewsLifes";

	private NewsLifeslHandler() {

	}

	public static NewsLifeslHandler getInstance() {
		return instance;
	}

	@Override
	public void add(NewsLifes obj) {
		if (dbHelper != null && obj != null) {

			// No existence check is made, so calling add twice with the same pair stores two rows;
			// update is the entry point that avoids this.
			ContentValues values = new ContentValues();
			values.put("id", obj.id);
			values.put("title", obj.title);
			values.put("publishTime", obj.publishTime);
			values.put("channelid", obj.channelId);
			values.put("channelName", obj.channelName);
			values.put("thumbnail", obj.thumbnail);
			values.put("Abstract", obj.Abstract);
			values.put("price", obj.price);
			values.put("address", obj.address);
			values.put("url", obj.url);
			values.put("templetType", obj.templetType);
			values.put("category", obj.category);

			dbHelper.getDatabaseSystem().insert(TABLE_NAME, null, values);

		}
	}

	@Override
	public void delete(NewsLifes obj) {

	}

	@Override
	public void update(NewsLifes obj) {
		if (dbHelper != null && obj != null) {

			// queryByChannelIdIn returns null only when there is no helper, and this branch runs
			// only with a helper, so the value here is true or false.
			boolean isIn = queryByChannelIdIn(obj.id, obj.channelId);
			if (isIn) {

				ContentValues values = new ContentValues();
				values.put("id", obj.id);
				values.put("title", obj.title);
				values.put("publishTime", obj.publishTime);
				values.put("channelid", obj.channelId);
				values.put("channelName", obj.channelName);
				values.put("thumbnail", obj.thumbnail);
				values.put("Abstract", obj.Abstract);
				values.put("price", obj.price);
				values.put("address", obj.address);
				values.put("url", obj.url);
				values.put("templetType", obj.templetType);
				values.put("category", obj.category);

				// The same pair appears in the new values and in the where clause, so the row
				// keeps its key.
				dbHelper.getDatabaseSystem().update(TABLE_NAME, values,
						"id =? and channelid =?",
						new String[] { String.valueOf(obj.id), String.valueOf(obj.channelId) });
			} else {
				add(obj);
			}
		}
	}

	@Override
	public NewsLifes query(NewsLifes obj) {
		return null;
	}

	@Override
	public List<NewsLifes> queryAll() {
		return null;
	}

	@Override
	public void batch(List<NewsLifes> addObjs, List<NewsLifes> updateObjs,
			List<NewsLifes> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper != null) {
			// Deletes every row outside the 1000 with the highest id_tab: the inner select lists
			// rows from highest id_tab down, skips 1000 and takes all the rest. With 1200 rows the
			// 200 lowest id_tab go; with 1000 or fewer nothing is removed.
			dbHelper.executeSQL("DELETE FROM " + TABLE_NAME
					+ " where id_tab in (select id_tab from " + TABLE_NAME
					+ "  order by id_tab desc  limit (select count(id_tab)  from "
					+ TABLE_NAME + " )  offset 1000 ");
		}
	}

	public NewsLifes queryByChannelId(String id, String channelId) {
		if (dbHelper != null) {
			NewsLifes newsChannel = null;
			// String.valueOf turns a null id or channelId into the text "null", so such a call
			// matches only rows storing that text instead of failing.
			Cursor cursor = dbHelper.getDatabaseSystem().query(TABLE_NAME,
					null, "id =? and channelid =?",
					new String[] { String.valueOf(id), String.valueOf(channelId) },
					null, null, null);
			if (cursor != null) {

				// Each matching row overwrites newsChannel, so if the pair occurs more than once
				// the last row read is returned; with no match the result stays null.
				while (cursor.moveToNext()) {
					newsChannel = new NewsLifes();
					newsChannel.id = (cursor.getString(cursor
							.getColumnIndex("id")));
					newsChannel.title = (cursor.getString(cursor
							.getColumnIndex("title")));
					newsChannel.publishTime = (cursor.getString(cursor
							.getColumnIndex("publishTime")));
					newsChannel.channelId = (cursor.getString(cursor
							.getColumnIndex("channelId")));
					newsChannel.channelName = (cursor.getString(cursor
							.getColumnIndex("channelName")));
					newsChannel.thumbnail = (cursor.getString(cursor
							.getColumnIndex("thumbnail")));
					newsChannel.Abstract = (cursor.getString(cursor
							.getColumnIndex("Abstract")));
					newsChannel.price = (cursor.getString(cursor
							.getColumnIndex("price")));
					newsChannel.address = (cursor.getString(cursor
							.getColumnIndex("address")));
					newsChannel.category = (cursor.getString(cursor
							.getColumnIndex("category")));
					newsChannel.url = (cursor.getString(cursor
							.getColumnIndex("url")));
					newsChannel.templetType = (cursor.getString(cursor
							.getColumnIndex("templetType")));
				}
				cursor.close();
			}

			return newsChannel;
		}

		return null;
	}

	/**
	 * Fetches only the id column because existence is all that matters: true when at least one row
	 * matches, false when none does, and null when there is no helper.
	 */
	public Boolean queryByChannelIdIn(String id, String channelId) {
		Boolean b = null;
		if (dbHelper != null) {
			Cursor cursor = dbHelper.getDatabaseSystem().query(TABLE_NAME,
					new String[] { "id" }, "id =? and channelid =?",
					new String[] { String.valueOf(id), String.valueOf(channelId) },
					null, null, null);

			b = cursor.moveToFirst();
			cursor.close();
			return b;
		}

		return b;
	}

}
