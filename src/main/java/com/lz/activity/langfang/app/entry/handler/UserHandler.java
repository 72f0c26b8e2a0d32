/*
 * Reads the saved customer-service accounts from the local database through one shared instance.
 * queryCustomerUser gets the database helper from InstanceFactory, runs User.SQL_QUERY_BY_TIME
 * with UserService.CUSTOMER as its only parameter, and turns each row into a User.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.User;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.service.user.UserService;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts kept in the wendaoUser table.
 */
public class UserHandler {
	private static UserHandler instance = new UserHandler();

	private UserHandler() {
	}

	public static UserHandler getInstance() {
		return instance;
	}

	/**
	 * The customer (客服) accounts, the latest used first; an empty list when none is kept.
	 */
	public List<User> queryCustomerUser() {
		List<User> users = new ArrayList<User>();
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		// With no helper registered, the caller gets an empty list rather than an error.
		if (dbHelper == null) {
			return users;
		}
		List<String> params = new ArrayList<String>();
		// Concatenating with "" turns the constant into the text form the parameter list holds.
		params.add("" + UserService.CUSTOMER);
		Cursor cursor = dbHelper.query(User.SQL_QUERY_BY_TIME, params);
		// Checking the cursor in the loop condition means a null cursor also yields an empty list.
		while (cursor != null && cursor.moveToNext()) {
			users.add(new User(cursor.getString(cursor.getColumnIndex("username")),
					cursor.getString(cursor.getColumnIndex("passowrd")),
					cursor.getInt(cursor.getColumnIndex("status"))));
		}
		// The cursor is closed once every row has been read.
		if (cursor != null) {
			cursor.close();
		}
		return users;
	}
}
