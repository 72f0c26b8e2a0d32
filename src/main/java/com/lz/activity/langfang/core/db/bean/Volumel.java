/*
 * Describes the wendaoVolumel table and carries one row: an entry keyed by id and paperId, with a
 * name and a publish date. It is Serializable, and PushUpdatePaper keeps a list of these.
 */
package com.lz.activity.langfang.core.db.bean;

import java.io.Serializable;

public class Volumel implements Serializable {

	/** 创建表 */
	public static final String SQL_WENDAO_SUBJECT = "CREATE TABLE wendaoVolumel"
			+ "(id INTEGER,paperId INTEGER,name VARCHAR(20),publishDate VARCHAR(15), PRIMARY KEY (id,paperId));";

	/** 插入一条 */
	public static final String SQL_INSERT = "INSERT INTO wendaoVolumel (id,paperId,name,publishDate) VALUES (#,#,'#','#')";

	/** 按id查询 名称、发布日期 */
	public static final String SQL_QUERY = "SELECT name,publishDate FROM wendaoVolumel WHERE id=# AND paperId=#";

	/** 按id修改 名称、发布日期 */
	public static final String SQL_UPDATE = "UPDATE wendaoVolumel SET name='#',publishDate='#' WHERE id=# AND paperId=#";

	/** 查询所有记录 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM wendaoVolumel ORDER BY id ASC";

	/** 删除所有记录 */
	public static final String SQL_DELETE_ALL = "DELETE FROM wendaoVolumel";

	/** 表名 */
	private static final String TABLE_NAME = "wendaoVolumel";

	private static final String NAME = "name";
	private static final String PUBLISH_DATE = "publishDate";
	private static final String PAPER_ID = "paperId";
	private static final String ID = "id";

	private int id;
	private String name;
	private String publishDate;
	private int paperId;
	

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

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

}
