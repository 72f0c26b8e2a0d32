/*
 * Describes the wendaoPushMessage table and carries one of its rows. The static strings hold the
 * statements that create, fill, empty, read and drop the table, and each instance holds the five
 * column values as strings. A row is either built empty and filled through the setters or built
 * through the five-argument constructor; nothing in this class runs SQL.
 */
package com.lz.activity.langfang.core.db.bean;

public class PushMessage {

	/** 创建表 */
	public static final String SQL_WENDAO_PUSH_MESSAGE = "CREATE TABLE wendaoPushMessage"
			+ "(msgId INTEGER,associateId INTEGER,text VARCHAR(100),associateVolumelId INTEGER,associatePlateId INTEGER);";

	/** 插入一条推送消息 */
	public static final String SQL_INSERT = "INSERT INTO wendaoPushMessage "
			+ "(msgId,associateId,text,associateVolumelId,associatePlateId) VALUES (#,#,'#',#,#)";

	/** 删除所有记录 */
	public static final String SQL_DELETE_ALL = "DELETE FROM wendaoPushMessage";

	/** 查询所有推送消息 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM wendaoPushMessage ORDER BY msgId ASC";

	/** 废弃表 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS wendaoPushMessage";

	/** 表名 */
	private static final String TABLE_NAME = "wendaoPushMessage";

	private static final String MSG_ID = "msgId";
	private static final String TEXT = "text";
	private static final String ASSOCIATE_ID = "associateId";
	private static final String ASSOCIATE_VOLUMEL_ID = "associateVolumelId";
	private static final String ASSOCIATE_PLATE_ID = "associatePlateId";

	private String msgId;
	private String associateId;
	private String text;
	private String associateVolumelId;
	private String associatePlateId;
	

	public PushMessage() {

	}

	/**
	 * The arguments follow the same order as the columns in SQL_INSERT.
	 */
	public PushMessage(String msgId, String associateId, String text,
			String associateVolumelId, String associatePlateId) {

		this.msgId = msgId;
		this.associateId = associateId;
		this.text = text;
		this.associateVolumelId = associateVolumelId;
		this.associatePlateId = associatePlateId;
	}

	public String getAssociateVolumelId() {
		return associateVolumelId;
	}

	public void setAssociateVolumelId(String associateVolumelId) {
		this.associateVolumelId = associateVolumelId;
	}

	public String getAssociatePlateId() {
		return associatePlateId;
	}

	public void setAssociatePlateId(String associatePlateId) {
		this.associatePlateId = associatePlateId;
	}

	public String getAssociateId() {
		return associateId;
	}

	public void setAssociateId(String associateId) {
		this.associateId = associateId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
