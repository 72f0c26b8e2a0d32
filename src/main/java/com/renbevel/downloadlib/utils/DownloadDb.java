/*
 * Stores download records in an SQLite table named download inside download.db, one row per url,
 * with the rows of one download grouped by their urlkey. getInstance creates a single shared
 * instance that wraps a SQLiteOpenHelper. add inserts or updates rows from a DownloadBean,
 * queryBean rebuilds a bean from all rows for a key, and deleteKey removes them. add finds
 * existing rows through isExist, which matches on url alone.
 */
package com.renbevel.downloadlib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbevel.downloadlib.services.DownloadBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadDb {
	
	/** 静态对象实例 **/
	private static DownloadDb getInstance = null;
	/** 用于同步代码块 **/
	private static Object object = new Object();
	/** 数据库管理 **/
	private Database database;
	/** 表名 **/
	private String tableName = "download";
	/** 上下文 **/
	private Context context;
	
	/** 实例化对象 **/
	public static DownloadDb getInstance(Context context) {
		// Creation is checked twice, once outside the object lock and once inside it. The first
		// caller's context is kept for the life of the process, and contexts passed by later
		// callers are ignored.
		if (null == getInstance) {
			synchronized (object) {
				if (null == getInstance) {
					getInstance = new DownloadDb(context);
				}
			}
		}
		return getInstance;
	}
	
	/** 构造函数 **/
	private DownloadDb(Context context) {
		database = new Database(context, "download.db", null, 1);
		this.context = context;
	}
	
	/** 获取数据库写入对象 **/
	private SQLiteDatabase getWrite() {
		synchronized (database) {
			return (database != null) ? database.getWritableDatabase() : null;
		}
	}
	
	/** 获取数据库读取对象 **/
	private SQLiteDatabase getRead() {
		synchronized (database) {
			return (database != null) ? database.getReadableDatabase() : null;
		}
	}
	
	/** 添加下载 **/
	public boolean add(DownloadBean bean) {
		// Only the result of the last insert or update is kept, so for a multi-url bean the return
		// value reflects just its final url. update returns the number of rows changed, and insert
		// returns the new row id or -1.
		long rusult = -1;
		
		ContentValues values = new ContentValues();
		if (bean.isSinglerUrl()) {
			/** 插入单个url **/
			int id = isExist(bean.keyUrl, bean.getUrl());
			values.put("url", bean.getUrl());
			values.put("urlkey", bean.keyUrl);
			values.put("savepath", bean.getSavePath());
			
			if (id != -1) {
				//data存在，则更新该条记录
				rusult = getWrite().update(tableName, values, "id=" + id, null);
			} else {
				//data不存在，则插入该条记录
				rusult = getWrite().insert(tableName, null, values);
			}
			
		} else {
			/** 插入多个url **/
			for (String url : bean.getUrls()) {
				int id = isExist(bean.keyUrl, url);
				values.put("url", url);
				values.put("urlkey", bean.keyUrl);
				values.put("allTotalSize", bean.getAllTotalSize());
				values.put("savepath", bean.getSavePath());
				
				if (id != -1) {
					//data存在，则更新该条记录
					rusult = getWrite().update(tableName, values, "id=" + id, null);
				} else {
					//data不存在，则插入该条记录 
					rusult = getWrite().insert(tableName, null, values); 
				}
			}
		}

		return rusult > 0;
	}
	
	/** 删除序列号 **/
	public boolean deleteKey(String keyUrl) {
		// Removes every row with this key and returns true if at least one row was deleted.
		int affectRow = getRead().delete(tableName, "urlkey=?", new String[] {keyUrl});
		return affectRow > 0;
	}
	
	/** 判断数据表中某条数据是否存在 **/
	private int isExist(String keyUrl, String url) {
		// Returns the id of the first row whose url matches, or -1 when there is none. The keyUrl
		// argument does not take part in the query.
		Cursor cursor = getRead().query(tableName, 
							new String[] {"id"}, 
							" url=?", 
							new String[] {url}, null, null, null);
		int by = -1;
		if (cursor.moveToFirst()) {
			by = cursor.getInt(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return by;
	}
	
	/** 根据序列号查询记录 **/
	public DownloadBean queryBean(String keyUrl) {
		
		Cursor cursor = getRead().query(tableName, 
							new String[] {"id", "url", "urlkey", "savepath", "allTotalSize"}, 
							"urlkey=?", 
							new String[] {keyUrl}, null, null, null);
		
		List<String> urls =	new ArrayList<String>();
		String savePath = null;
		long allTotalSize = 0;
		// savePath and allTotalSize come from the last row read; for a multi-url bean, add writes
		// the same values to each of its rows.
		while (cursor.moveToNext()) {
			String url = cursor.getString(1);
			savePath = cursor.getString(3);
			allTotalSize = cursor.getLong(4);
			urls.add(url);
		}
		
		cursor.close();
		
		DownloadBean bean = null;
		int size = urls.size();
		// One row yields a single-url bean, several rows a multi-url bean with the stored total,
		// and no rows a null result. For example, two rows for key k with urls a and b give
		// DownloadBean([a, b], savePath, allTotalSize).
		if (size == 1) {
			bean = new DownloadBean(urls.get(0), savePath);
		} else if (size > 1) {
			bean = new DownloadBean(urls, savePath, allTotalSize);
		}
		
		return bean;
	}
	
	/**
	 * Creates the table on first open. SQL_CREATE reads the outer tableName, which is already set
	 * because this helper is built in the outer constructor. onUpgrade is empty, so a higher
	 * version number would leave the schema as it is.
	 */
	private class Database extends SQLiteOpenHelper {
		
		private String SQL_CREATE = 
					"CREATE TABLE " + tableName + " ("
				+	"    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+	"url TEXT,"
				+	"urlkey TEXT,"
				+	"savepath TEXT,"
				+	"allTotalSize INTEGER"
				+	")";
		
		public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	}
	
}
