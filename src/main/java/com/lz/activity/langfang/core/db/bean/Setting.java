/*
 * Describes the wendaoSettings key/value table and holds one name/propValue pair; both columns
 * allow at most 15 characters.
 */
package com.lz.activity.langfang.core.db.bean;

public class Setting {

	/** 创建表 */
	public static final String SQL_WENDAO_SETTING = "CREATE TABLE wendaoSettings ( name VARCHAR(15) PRIMARY KEY, propValue VARCHAR(15) );";

	/** 插入一条 */
	public static final String SQL_INSERT = "INSERT INTO wendaoSettings VALUES ('#','#')";

	public static final String SQL_QUERY = "SELECT propValue FROM wendaoSettings WHERE name='#'";

	/**
	 * The new value slot comes first and the name second.
	 */
	public static final String SQL_UPDATE = "UPDATE wendaoSettings SET propValue='#' WHERE name='#'";

	public static final String SQL_QUERY_ALL = "SELECT * FROM wendaoSettings";

	public static final String SQL_DROP = "DROP TABLE IF EXISTS wendaoSettings";

	/** 表名 */
	private static final String TABLE_NAME = "wendaoSettings";

	private static final String NAME = "name";
	private static final String PROP_VALUE = "propValue";

	private String name;
	private String propValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}

}
