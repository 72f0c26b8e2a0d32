package com.lz.activity.langfang.core.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The e-paper search history: the texts searched, in a database of its own.
 */
public class SearchHistoryDB extends SQLiteOpenHelper {
	private final static String DB_NAME = "search_history.db";
	/**
	 * Raising VERSION runs onUpgrade, which drops the table, so the whole search history is lost
	 * on any version change.
	 */
	private final static int VERSION = 1;
	private final static String TABLE_NAME = "history";

	public SearchHistoryDB(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with each insert, which is why ordering by it descending gives newest first;
		// name has no unique rule, so a text searched twice is stored twice.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * All searched texts, newest first, in the column "name". The caller closes the cursor.
	 */
	public Cursor queay() {
		return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "_id DESC");
	}

	public void insert(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	/** Clears the whole history. */
	public void delete() {
		getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
