/*
 * Stores and reads channel title records in the SQLite table wendaoNewsChannelsTitle through a
 * DBHelper taken from InstanceFactory. add maps each NewsChannelTitle field to a column of the
 * same name. The two queryAll methods read those columns back, one over the whole table and one
 * filtered by parentIdInput. The two clear methods delete either all rows or the rows of one
 * parentIdInput. add, both clear methods and both queryAll methods do nothing, or return null,
 * when no DBHelper was obtained.
 */
package com.lz.activity.langfang.core.procotol;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.langfang.app.entry.handler.IHandler;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class ChannelTitlesHandler implements IHandler<NewsChannelTitle> {
	/**
	 * Built at class load, so the DBHelper lookup in the constructor runs once and every caller
	 * shares that helper.
	 */
	private  static ChannelTitlesHandler instance = new ChannelTitlesHandler();
	private DBHelper dbHelper;
	/**
	 * Column names used in add must match those read back in queryAll; renaming one side alone
	 * breaks the mapping.
	 */
	private String TABLE_NAME="wendaoNewsChannelsTitle";
	private ChannelTitlesHandler() {
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	public static ChannelTitlesHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(NewsChannelTitle obj) {
		// A null record or a missing helper makes add a silent no-op rather than an error.
		if (dbHelper!=null&&obj!=null) {
			ContentValues  cv=new ContentValues();
			cv.put("id", obj.id);
			cv.put("updateTime", obj.updateTime);
			cv.put("desces", obj.desces);
			cv.put("name", obj.name);
			cv.put("parentId", obj.parentId);
			cv.put("parentIdInput", obj.parentIdInput);
			cv.put("thumbnail", obj.thumbnail);
			cv.put("url", obj.url);
			cv.put("type", obj.type);
			cv.put("status", obj.status);
			cv.put("sequenceNo", obj.sequenceNo);
			cv.put("templetType", obj.templetType);
			// A null column hack means the insert fails for an empty ContentValues, but cv always
			// holds twelve entries here.
			dbHelper.getDatabaseSystem().insert(TABLE_NAME, null, cv);
		}
	}

	@Override
	public void delete(NewsChannelTitle obj) {

	}

	@Override
	public void update(NewsChannelTitle obj) {

	}

	@Override
	public NewsChannelTitle query(NewsChannelTitle contntObj) {
		return null;
	}
	
	/**
	 * Deletes the rows whose parentIdInput equals parentId, doubling single quotes so the value
	 * stays one SQL string literal: O'Hara becomes 'O''Hara'. String.valueOf turns a null parentId
	 * into the text null, so only rows holding that literal text would match.
	 */
	public void clear(String parentId) {
		if (dbHelper!=null)
			dbHelper.executeSQL("DELETE FROM "+TABLE_NAME+" where parentIdInput='"+String.valueOf(parentId).replace("'", "''")+"'");
	}

	@Override
	public void clear() {
		if (dbHelper!=null)
			dbHelper.executeSQL("DELETE FROM "+TABLE_NAME);
	}

	@Override
	public void batch(List<NewsChannelTitle> addObjs,
			List<NewsChannelTitle> updateObjs, List<NewsChannelTitle> deleteObjs) {

	}
	
	/**
	 * Returns null for every paperId.
	 */
	public List<String> queryCategoryIds(int paperId) {
		return null;
	}
	@Override
	public List<NewsChannelTitle> queryAll() {
		// Null is returned only when there is no helper; an empty table gives an empty list, so
		// callers must tell the two apart.
		List<NewsChannelTitle> newsChannelTitles = null;
		if (dbHelper!=null) {
			newsChannelTitles = new ArrayList<NewsChannelTitle>();
			// No selection or order clause, so rows come back in the database's default order.
			Cursor cursor = dbHelper.getDatabaseSystem().query(TABLE_NAME, null, null,null, null, null, null);
			if (cursor!=null) {
				while (cursor.moveToNext()) {
					NewsChannelTitle obj = new NewsChannelTitle();
					obj.id = cursor.getString(cursor.getColumnIndex("id"));
					obj.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
					obj.desces = cursor.getString(cursor.getColumnIndex("desces"));
					obj.name =cursor.getString(cursor.getColumnIndex("name"));
					obj.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
					obj.parentIdInput = cursor.getString(cursor.getColumnIndex("parentIdInput"));
					obj.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
					obj.url = cursor.getString(cursor.getColumnIndex("url"));
					// Integer columns are read with getInt, which yields 0 for a NULL value.
					obj.type =cursor.getInt(cursor.getColumnIndex("type"));
					obj.status =cursor.getInt(cursor.getColumnIndex("status"));
					obj.sequenceNo =cursor.getInt(cursor.getColumnIndex("sequenceNo"));
					obj.templetType =cursor.getInt(cursor.getColumnIndex("templetType"));
					newsChannelTitles.add(obj);
				}
				// The cursor is closed only after the loop; an exception while reading a row would
				// leave it open.
				cursor.close();
			}
		}
		return newsChannelTitles;
	}
	public List<NewsChannelTitle> queryAll(String parentId) {
		List<NewsChannelTitle> newsChannelTitles = null;
		if (dbHelper!=null) {
			newsChannelTitles = new ArrayList<NewsChannelTitle>();
			// Passing parentId as a bound argument avoids any quoting. A parentId of null,
			// however, would fail when the argument is bound.
			Cursor cursor = dbHelper.getDatabaseSystem().query(TABLE_NAME, null, "parentIdInput=?",new String[]{parentId}, null, null, null);
			if (cursor!=null) {
				while (cursor.moveToNext()) {
					NewsChannelTitle obj = new NewsChannelTitle();
					obj.id = cursor.getString(cursor.getColumnIndex("id"));
					obj.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
					obj.desces = cursor.getString(cursor.getColumnIndex("desces"));
					obj.name =cursor.getString(cursor.getColumnIndex("name"));
					obj.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
					obj.parentIdInput = cursor.getString(cursor.getColumnIndex("parentIdInput"));
					obj.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
					obj.url = cursor.getString(cursor.getColumnIndex("url"));
					obj.type =cursor.getInt(cursor.getColumnIndex("type"));
					obj.status =cursor.getInt(cursor.getColumnIndex("status"));
					obj.sequenceNo =cursor.getInt(cursor.getColumnIndex("sequenceNo"));
					obj.templetType =cursor.getInt(cursor.getColumnIndex("templetType"));
					newsChannelTitles.add(obj);
				}
				cursor.close();
			}
		}
		return newsChannelTitles;
	}

}
