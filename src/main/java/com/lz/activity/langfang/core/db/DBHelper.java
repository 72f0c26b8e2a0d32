package com.lz.activity.langfang.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The app's database. In the SQL of the methods with a params list, each '#' slot takes the next
 * value of the list.
 */
public interface DBHelper {

	void executeSQL(String sql);

	/**
	 * The list must hold one value per '#' slot, in slot order.
	 */
	void executeSQL(String sql, List<String> params);

	/**
	 * Returns an open cursor that the caller must close.
	 */
	Cursor query(String sql);

	Cursor query(String sql, List<String> params);

	void batchExecSQL(List<String> addSQL, List<String> updateSQL, List<String> deleteSQL);

	SQLiteDatabase getDatabaseSystem();

	SQLiteDatabase getDatabaseSystemRead();
}
