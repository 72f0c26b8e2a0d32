/*
 * Names the wendaoSubscribeStructure table, which stores subscription groups as a tree through
 * parentId, and turns cursor rows into instances of this class. Top-level groups are read with
 * SQL_QUERY_LEVEL_1, and the children of any group are read with SQL_QUERY_CHILD followed by that
 * group's id.
 */
package com.lz.activity.langfang.core.db.bean;

import android.database.Cursor;

/**
 * 悠悠订阅列表的表结构信息
 */
public class T_SubscribeStructure {

	public static final String TABLE_NAME = "wendaoSubscribeStructure";
	
	public static final String COLUMN_ID = "id";
	
	public static final String GROUPID = "groupId";
	
	public static final String GROUPNAME = "groupName";
	
	public static final String PARENTID = "parentId";
	
	public static final String CREATE_TABLE = "CREATE TABLE "+ 
			T_SubscribeStructure.TABLE_NAME +" ( "+
			T_SubscribeStructure.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
			T_SubscribeStructure.GROUPID + " VARCHAR(50), "+
			T_SubscribeStructure.GROUPNAME + " VARCHAR(255),"+
			T_SubscribeStructure.PARENTID + " VARCHAR(50) "+
			");";
	
	public static final String SQL_DROP = "DROP TABLE IF EXISTS "+T_SubscribeStructure.TABLE_NAME;
	
	public static final String SQL_QUERY_NORMAL = "SELECT * FROM "+T_SubscribeStructure.TABLE_NAME+" WHERE groupId=";
	
	/**
	 * Top-level rows are those whose parentId is the text '0'.
	 */
	public static final String SQL_QUERY_LEVEL_1 = "SELECT * FROM "+T_SubscribeStructure.TABLE_NAME+" WHERE parentId='0'";
	
	/**
	 * The caller appends the value after the equals sign, quotes included: appending '12' gives
	 * ...WHERE parentId='12', which selects the children of group 12.
	 */
	public static final String SQL_QUERY_CHILD = "SELECT * FROM "+T_SubscribeStructure.TABLE_NAME+" WHERE parentId=";
	
	public static final String SQL_QUERY_ALL = "SELECT * FROM "+T_SubscribeStructure.TABLE_NAME;
	
	public String groupId;
	
	public String groupName;
	
	public String parentId;
	
	/**
	 * The fields start as empty strings, not null.
	 */
	public T_SubscribeStructure(){
		this.groupId = "";
		this.groupName = "";
		this.parentId = "";
	}
	
	public T_SubscribeStructure(String groupid, String groupname, String parentid) {
		this.groupId = groupid;
		this.groupName = groupname;
		this.parentId = parentid;
	}

	/**
	 * Reads the cursor's current row by column name and does not copy the id column; a null cursor
	 * returns null.
	 */
	public static T_SubscribeStructure toBean(Cursor cursor){
		if (cursor == null)return null;
		
		T_SubscribeStructure t_subscribe_structure = new T_SubscribeStructure();
		t_subscribe_structure.groupId = cursor.getString(cursor.getColumnIndex(T_SubscribeStructure.GROUPID));
		t_subscribe_structure.groupName = cursor.getString(cursor.getColumnIndex(T_SubscribeStructure.GROUPNAME));
		t_subscribe_structure.parentId = cursor.getString(cursor.getColumnIndex(T_SubscribeStructure.PARENTID));
		
		return t_subscribe_structure;
		
	}
	
	public void setGroupName(String groupName){
		this.groupName = groupName;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}	
	
	public void setParentId(String parentId){
		this.parentId = parentId;
	}
	
}
