/*
 * Describes the wendaoUser table and holds a user's name, password and status; dataopertime is
 * written and sorted only through the SQL strings. Username is the primary key, so the table keeps
 * one row per name.
 */
package com.lz.activity.langfang.core.db.bean;

public class User {

	/** 创建表 */
	public static final String SQL_WENDAO_USER = "CREATE TABLE wendaoUser"
			+ " ( username VARCHAR(100) PRIMARY KEY, passowrd VARCHAR(255),status INTEGER ,dataopertime VARCHAR(20))";

	/** 插入记录 */
	public static final String SQL_INSERT = "INSERT INTO wendaoUser (username,passowrd,status,dataopertime)"
			+ "VALUES('#','#',#,'#')";

	/** 修改用户名 */
	public static final String SQL_UPDATE = "UPDATE wendaoUser SET username='#' ,passowrd='#' "
			+ "WHERE status=#";
	
	/** 修改用户时间*/
	public static final String SQL_UPDATE_TIME ="UPDATE wendaoUser SET dataopertime='#' "
			+"WHERE username= '#'";

	/** 删除用户记录 */
	public static final String SQL_DELETE = "DELETE FROM wendaoUser WHERE username='#'";

	/** 删除所有用户记录 */
	public static final String SQL_DELETE_ALL = "DELETE FROM wendaoUser WHERE status='#'";

	/** 查询普通用户记录 */
	public static final String SQL_QUERY = "SELECT * FROM wendaoUser WHERE status=#";
	
	//登录查询
	public static final String SQL_QUERY_USER = "SELECT * FROM wendaoUser WHERE username='#'";

	/** 根据修改用户表时间顺序查询用户*/
	public static final String SQL_QUERY_BY_TIME = "SELECT * FROM wendaoUser WHERE status= '#'  ORDER BY dataopertime DESC";
	/** 废弃表 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS wendaoUser";

	/** 表名 */
	private static final String TABLE_NAME = "wendaoUser";

	/** 字段用户名，密码，普通用户还是其他用户，数据操作时间 */
	private static final String USERNAME = "username";
	/**
	 * Holds the column name exactly as it is spelled in the table SQL above.
	 */
	private static final String PASSWORD = "passowrd";
	private static final String STATUS = "status";
	private static final String DATAOPERTIME="dataopertime";
	private String username;
	private String password;
	private int status;

	public String getUsername() {
		return username;
	}

	/**
	 * The arguments match the first three columns of SQL_INSERT; dataopertime is not taken here.
	 */
	public User(String username, String password, int status) {
		super();
		this.username = username;
		this.password = password;
		this.status = status;
	}

	public User() {
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "User [password=" + password + ", status=" + status
				+ ", username=" + username + "]";
	}

}
