/*
 * Keeps saved news items in the wendaofavourite table, matched by a string id, with a separate _id
 * column that sets their order. add checks for an existing id and either inserts or updates, so
 * saving the same item twice replaces the stored copy instead of adding a second one. Reads locate
 * columns by name through getColumnIndex and walk the cursor with moveToNext into lists of
 * FavouriteNews. getCount supplies the total, which queryAll also logs.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.database.bean.FavouriteNews;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class FavouriteHandler implements IHandler<FavouriteNews> {
	/**
	 * Built when the class loads and shared by all callers.
	 */
	private static FavouriteHandler instance = new FavouriteHandler();

	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);

	private FavouriteHandler() {

	}

	//单例模式
	public static FavouriteHandler getInstance() {
		if (instance != null) {
			return instance;
		}

		instance = new FavouriteHandler();
		return instance;
	}

	@Override
	public void add(FavouriteNews obj) {
		if (dbHelper != null && obj != null) {

			FavouriteNews favourite = query(obj);

			if (favourite == null) {
				ContentValues values = new ContentValues();
				values.put("id", obj.getId());
				values.put("title", obj.getTitle());
				values.put("favouritepath", obj.getFavouritePath());
				values.put("summary", obj.getSummary());
				values.put("content", obj.getContent());
				values.put("date", obj.getDate());
				values.put("internetpath", obj.getInternetpath());
			
				// Any exception thrown by the insert is printed and swallowed, so add gives the
				// caller no sign that the item was not stored.
				try {
					dbHelper.getDatabaseSystem().insert("wendaofavourite", null, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
				

			} else {
			
				// For an existing id, update rewrites every stored field except id and _id.
				update(obj);
			}
		}
	}

	@Override
	public void batch(List<FavouriteNews> addObjs, List<FavouriteNews> updateObjs, List<FavouriteNews> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper != null) {
			// Removes every favourite in one statement.
			dbHelper.executeSQL("DELETE FROM wendaofavourite");
		}

	}

	@Override
	public void delete(FavouriteNews obj) {
		if (dbHelper != null && obj != null) {
			query(obj);

			// Rows are matched on the string id through a ? binding.
			dbHelper.getDatabaseSystem().delete("wendaofavourite", "id=?", new String[] { "" + obj.getId() });
		}

	}
	
	/**
	 * Same delete as delete, for callers holding only the id; a null id does nothing.
	 */
	public void deleteById(String id) {
		if (dbHelper != null && id != null) {
			
			dbHelper.getDatabaseSystem().delete("wendaofavourite", "id=?", new String[] { "" + id });
		}

	}
	
	@Override
	public FavouriteNews query(FavouriteNews obj) {
		if (dbHelper != null) {
			FavouriteNews favourit = null;

			// Selects all columns of rows whose id equals obj's id; only the first row is turned
			// into an object.
			Cursor result = dbHelper.getDatabaseSystem().query("wendaofavourite", null, "id=?",
					new String[] { "" + obj.getId() }, null, null, null);
			if (result != null) {
				if (result.getCount() == 0) {
					result.close();
				} else {
					result.moveToFirst();

					// _id is read from the row, while id is taken from obj, which the row already
					// matched.
					favourit = new FavouriteNews(result.getInt(result.getColumnIndex("_id")), obj.getId(),
							result.getString(result.getColumnIndex("title")), result.getString(result.getColumnIndex("favouritepath")),
							result.getString(result.getColumnIndex("summary")),result.getString(result.getColumnIndex("content"))
							,result.getString(result.getColumnIndex("date")),result.getString(result.getColumnIndex("internetpath")));
					result.close();
				}
			}

			// Null when the id is absent or the cursor is null.
			return favourit;
		}

		return null;
	}

	@Override
	public void update(FavouriteNews obj) {
		if (dbHelper != null && obj != null) {
			ContentValues values = new ContentValues();
			values.put("title", obj.getTitle());
			values.put("favouritepath", obj.getFavouritePath());
			values.put("summary", obj.getSummary());
			values.put("content", obj.getContent());
			values.put("date", obj.getDate());
			values.put("internetpath", obj.getInternetpath());
			
			dbHelper.getDatabaseSystem().update("wendaofavourite", values,
					"id=?", new String[] { "" + obj.getId() });
		}

	}

	@Override
	public List<FavouriteNews> queryAll() {
		// Null only when there is no helper; otherwise a list, empty when there are no favourites.
		if (dbHelper == null) {
			return null;
		}
		
		List<FavouriteNews> favourites = new ArrayList<FavouriteNews>();
		
		// Highest _id first.
		Cursor result = dbHelper.query("SELECT * FROM wendaofavourite ORDER BY _id DESC");
		
		while(result != null && result.moveToNext()) {
			FavouriteNews  favourite = new FavouriteNews (result.getInt(result.getColumnIndex("_id")) ,result.getString(result.getColumnIndex("id")),
					result.getString(result.getColumnIndex("title")), result.getString(result.getColumnIndex("favouritepath")),
					result.getString(result.getColumnIndex("summary")),result.getString(result.getColumnIndex("content")),
					result.getString(result.getColumnIndex("date")),result.getString(result.getColumnIndex("internetpath")));
			Log.i("favourite", "存在的： " + favourite);
			favourites.add(favourite);
		}
		
		result.close();
		
		// getCount runs a separate count(*) query just for this log line.
		Log.i("favourite", "条数： " + getCount());
		return favourites;
	}
	
	/**
	 * Builds its list the same way as queryAll, but only from rows passing the _id > '#' filter,
	 * in ascending _id order.
	 */
	public List<FavouriteNews> queryFavouriteAfter_id(int _id) {
		if (dbHelper == null) {
			return null;
		}
		List<String> params = new ArrayList<String>();
		params.add("" + _id);
		
		List<FavouriteNews> favourites = new ArrayList<FavouriteNews>();
		
		Cursor result = dbHelper.query("SELECT * FROM wendaofavourite WHERE _id >'#' ORDER BY _id ASC",params);
		
		while(result != null && result.moveToNext()) {
			FavouriteNews  favourite = new FavouriteNews (result.getInt(result.getColumnIndex("_id")) ,result.getString(result.getColumnIndex("id")),
					result.getString(result.getColumnIndex("title")), result.getString(result.getColumnIndex("favouritepath")),
					result.getString(result.getColumnIndex("summary")),result.getString(result.getColumnIndex("content")),
					result.getString(result.getColumnIndex("date")),result.getString(result.getColumnIndex("internetpath")));
			Log.i("favourite", "后面存在的： " + favourite);
			favourites.add(favourite);
		}
		
		result.close();
		return favourites;
	}
	
	/**
	 * Returns 0 when there is no helper or the cursor is null.
	 */
	public int getCount() {
		if (dbHelper == null) {
			return 0;
		}
		
		// count(*) yields exactly one row, so moveToFirst followed by getInt(0) reads the total.
		Cursor result = dbHelper.query("SELECT count(*) FROM wendaofavourite");
		
		int i = 0;
		
		if (result != null) {
			result.moveToFirst();
			i = result.getInt(0);
			result.close();
		}
		
		return i;
	}

}
