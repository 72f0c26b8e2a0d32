/*
 * Describes the wendaoSubject table and carries one row: a subject keyed by the pair of id and
 * paperId, with a name, logo path and user level. It is Serializable, so a row can be passed as a
 * whole object. Only the instance fields take part in that, since the SQL strings are static.
 */
package com.lz.activity.langfang.core.db.bean;

import java.io.Serializable;

public class Subject implements Serializable {

	/** 创建表 */
	public static final String SQL_WENDAO_SUBJECT = "CREATE TABLE wendaoSubject"
			+ "(id INTEGER,paperId INTEGER,name VARCHAR(20),logoPath VARCHAR(255),userLevel VARCHAR(15), PRIMARY KEY (id,paperId));";

	/** 插入一条 */
	public static final String SQL_INSERT = "INSERT INTO wendaoSubject (id,paperId,name,logoPath,userLevel) VALUES (#,#,'#','#','#')";

	/** 按id查询 专题名称、logo图 */
	public static final String SQL_QUERY = "SELECT name,logoPath,userLevel FROM wendaoSubject WHERE id=# AND paperId=#";

	/** 按id修改 专题名称、logo图 */
	public static final String SQL_UPDATE = "UPDATE wendaoSubject SET name='#',logoPath='#',userLevel='#' WHERE id=# AND paperId=#";

	/** 查询所有 专题名称、logo图 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM wendaoSubject ORDER BY id ASC";

	/** 删除所有记录 */
	public static final String SQL_DELETE_ALL = "DELETE FROM wendaoSubject";

	/** 表名 */
	private static final String TABLE_NAME = "wendaoSubject";

	private static final String NAME = "name";
	private static final String LOGO_PATH = "logoPath";
	private static final String USER_LEVEL = "userLevel";
	private static final String PAPER_ID = "paperId";
	private static final String ID = "id";

	private int id;
	private String name;
	private String logoPath;
	private String userLevel;
	private int paperId ;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	
	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}


}
