/*
 * Describes one row of the wendaoArea table, an integer id and a name, and keeps with it the SQL
 * text to create, drop, fill, read, update and clear that table.
 */
package com.lz.activity.langfang.database.bean;

public class Area {
	private int id;
	private String name;

	private final static String TABLE_NAME = "wendaoArea";
	private final static String ID = "id";
	private final static String NAME = "name";

	/**
	 * id is an INTEGER PRIMARY KEY, so inserting an id that is already in the table fails.
	 */
	public final static String SQL_WENDAO_AREA = "CREATE TABLE " + TABLE_NAME
			+ "(" + ID + " INTEGER PRIMARY KEY," + NAME + " VARCHAR(50));";

	/**
	 * Each # marks a slot for a value. The name slot sits inside single quotes, so it goes in as
	 * text, while the id slot is bare.
	 */
	public final static String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ ID + "," + NAME + ") " + "VALUES (#,'#')";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public final static String SQL_DELETE = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + ID + "=#";

	/**
	 * Returns only the name column for one id, while SQL_QUERY_ALL returns every column of every
	 * row.
	 */
	public final static String SQL_QUERY = "SELECT " + NAME + " FROM "
			+ TABLE_NAME + " WHERE " + ID + "=#";

	public final static String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ NAME + "='#' WHERE " + ID + "=#";

	public final static String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

	public final static String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME;

	public Area() {
	}

	public Area(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
