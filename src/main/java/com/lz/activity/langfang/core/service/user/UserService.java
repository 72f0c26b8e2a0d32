/*
 * Keeps, finds and removes the accounts in the wendaoUser table. Each method fetches the database
 * afresh through database() and does nothing, or returns null, when no helper is available.
 */
package com.lz.activity.langfang.core.service.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.service.AbstractService;
import com.lz.activity.langfang.core.service.ServiceManager;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.Date;

/**
 * 用户服务: the accounts kept in the wendaoUser table.
 */
public class UserService extends AbstractService {

	/** status of a customer (客服) account in wendaoUser. */
	public static final int CUSTOMER = 1;

	public UserService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "user";
	}

	@Override
	public String getDescription() {
		return "用户服务";
	}

	@Override
	public void initialize() {
	}

	private SQLiteDatabase database() {
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		return dbHelper == null ? null : dbHelper.getDatabaseSystem();
	}

	/** 删除所有用户 */
	public void deleteAllUser() {
		SQLiteDatabase db = database();
		if (db != null) {
			// A null where clause removes every row, of any status, not only customers.
			db.delete("wendaoUser", null, null);
		}
	}

	/** Keeps a customer that the server accepted, as the latest one. */
	public void saveCustomer(String username, String password) {
		SQLiteDatabase db = database();
		if (db == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("username", username);
		// The column name passowrd is used as it stands, here and in the query of lastCustomer;
		// both must match the table.
		values.put("passowrd", password);
		values.put("status", CUSTOMER);
		values.put("dataopertime", Helpers.dateToString(new Date()));
		// With CONFLICT_REPLACE, an insert that clashes with a uniqueness constraint of the table
		// deletes the clashing row first instead of failing.
		db.insertWithOnConflict("wendaoUser", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The latest customer as { username, password }, or null when none is kept. */
	public String[] lastCustomer() {
		SQLiteDatabase db = database();
		if (db == null) {
			return null;
		}
		// dataopertime is compared as text, so the newest row comes first only as far as the
		// stored format sorts like the date.
		Cursor cursor = db.rawQuery("SELECT username, passowrd FROM wendaoUser WHERE status=? ORDER BY dataopertime DESC",
				new String[] { String.valueOf(CUSTOMER) });
		try {
			return cursor.moveToFirst() ? new String[] { cursor.getString(0), cursor.getString(1) } : null;
		} finally {
			cursor.close();
		}
	}
}
