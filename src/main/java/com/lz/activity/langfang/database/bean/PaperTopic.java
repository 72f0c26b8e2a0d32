/*
 * Builds the SQL strings for a paper-to-topic link table and carries one (paperId, topicId) pair
 * as an object. The composite primary key stops the same pair from being stored twice. Only the
 * topic-to-paper lookup has a query string here. Each # marks where a value must be placed before
 * the text is executed.
 */
package com.lz.activity.langfang.database.bean;

public class PaperTopic {
    /**
     * These private names are concatenated into every statement below, so a rename here applies to
     * all of them at once.
     */
    private static final String PAPER_ID = "paperId";
    private static final String TOPIC_ID = "topicId";
    private static final String TABLE_NAME = "wendaoPaperTopic";
    //删除已存在的表
    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    //创建表
    public static final String SQL_WENDAO_PAPER_TOPIC = "CREATE TABLE " + TABLE_NAME + " (" + PAPER_ID + " INTEGER, " + TOPIC_ID + " INTEGER, PRIMARY KEY (" + PAPER_ID + "," + TOPIC_ID + "));";
    //删除表内容
    public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME;
    //插入语句
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + PAPER_ID + "," + TOPIC_ID + ") VALUES (#,#)";
    //根据信息ID，删除主题关系
    public static final String SQL_DELETE_TOPIC_ID = "DELETE FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";
    //根据主题ID，删除主题关系
    public static final String SQL_DELETE_PAPER_ID = "DELETE FROM " + TABLE_NAME + " WHERE " + TOPIC_ID + "=#";
    //根据主题ID，查询信息ID
    public static final String SQL_QUERY_PAPER_ID = "SELECT " + PAPER_ID + " FROM " + TABLE_NAME + " WHERE " + TOPIC_ID + "=#";


    private int paperId; //信息ID
    private int topicId; //主题ID

    public PaperTopic() {
    }

    public PaperTopic(int paperId, int topicId) {
        this.paperId = paperId;
        this.topicId = topicId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
