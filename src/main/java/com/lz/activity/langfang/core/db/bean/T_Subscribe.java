/*
 * Names the wendaoSubscribe table and its columns, gives the SQL that creates, drops and reads it,
 * and turns a cursor row into a SubscribeItem.
 */
package com.lz.activity.langfang.core.db.bean;

import android.database.Cursor;

import com.lz.activity.langfang.subscribe.bean.SubscribeItem;

/**
 * 悠悠订阅信息的表
 */
public class T_Subscribe {

	public static final String TABLE_NAME = "wendaoSubscribe";
	public static final String COLUMN_ID = "id";
	public static final String UNIQUEID = "uniqueId";
	public static final String GROUPID = "groupId";
	public static final String GROUPNAME = "groupName";
	
	public static final String CREATE_TABLE = "CREATE TABLE "+ 
			T_Subscribe.TABLE_NAME +" ( "+
			T_Subscribe.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
			T_Subscribe.UNIQUEID + " VARCHAR(50), "+
			T_Subscribe.GROUPID + " VARCHAR(50), "+
			T_Subscribe.GROUPNAME + " VARCHAR(255) "+
			");";
	
	/**
	 * The string ends at the equals sign, so the caller appends the value: appending 7 gives
	 * ...WHERE groupId=7.
	 */
	public static final String SQL_QUERY_SINGLE = "SELECT * FROM "+TABLE_NAME+" WHERE groupId=";
	
	public static final String SQL_DROP = "DROP TABLE IF EXISTS "+T_Subscribe.TABLE_NAME;
	
	public static final String SQL_QUERY = "SELECT * FROM "+T_Subscribe.TABLE_NAME+" WHERE groupId='#'";
	
	public static final String SQL_QUERY_ALL = "SELECT * FROM "+T_Subscribe.TABLE_NAME;
	
	public String uniqueId;
	public String groupId;
	public String groupName;
	
	/**
	 * Reads the cursor's current row, so the cursor must already be moved onto one. Columns are
	 * found by name, so their order in the result does not matter, and a null cursor gives null.
	 */
	public static SubscribeItem toBean(Cursor cursor) {
		if (cursor == null)return null;
		
		SubscribeItem bean = new SubscribeItem();
		bean.uniqueId = cursor.getString(cursor.getColumnIndex(T_Subscribe.UNIQUEID));
		bean.groupId = cursor.getString(cursor.getColumnIndex(T_Subscribe.GROUPID));
		bean.groupName = cursor.getString(cursor.getColumnIndex(T_Subscribe.GROUPNAME));
		
		return bean;
	}

	public void setGroupId(String groupid) {
		this.groupId = groupid;
	}

	public void setGroupName(String groupname) {
		this.groupName = groupname;
	}
	
}
