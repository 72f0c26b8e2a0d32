/*
 * Holds one row of the wendaoSubject table and supplies the SQL text that creates, fills, reads,
 * updates and empties it. The statement strings carry '#' markers that callers replace with
 * values; markers wrapped in quotes take the text columns and bare markers take the integer id and
 * paperId. Rows are keyed by the pair of id and paperId, so one id may appear once for each
 * paperId.
 */
package com.lz.activity.langfang.database.bean;

import java.io.Serializable;

/**
 * 问道专栏表
 */
public class Subject implements Serializable {

    // 建表属性
    private static final String TABLE_NAME = "wendaoSubject";
    /**
     * Column names are private and only feed the statement strings; renaming one changes the
     * created table and every statement together.
     */
    private static final String ID = "id";
    /**
     * In SQL_UPDATE the markers come in a different order from SQL_INSERT: the three text columns
     * first, then id and paperId for the WHERE clause.
     */
    private static final String PAPER_ID = "paperId";
    private static final String NAME = "name";
    private static final String LOGO_PATH = "logoPath";
    private static final String USER_LEVEL = "userLevel";

    // Create 语句
    public static final String SQL_WENDAO_SUBJECT = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER," + PAPER_ID + " INTEGER," + NAME + " VARCHAR(20)," + LOGO_PATH + " VARCHAR(255)," + USER_LEVEL + " VARCHAR(15), PRIMARY KEY (" + ID + "," + PAPER_ID + "));";
    // Insert 语句
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + ID + "," + PAPER_ID + "," + NAME + "," + LOGO_PATH + "," + USER_LEVEL + ") VALUES (#,#,'#','#','#')";
    // Query 语句
    public static final String SQL_QUERY = "SELECT " + NAME + "," + LOGO_PATH + "," + USER_LEVEL + " FROM " + TABLE_NAME + " WHERE " + ID + "=# AND " + PAPER_ID + "=#";
    // QueryAll 语句
    public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID + " ASC";
    // Update 语句
    public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + NAME + "='#'," + LOGO_PATH + "='#'," + USER_LEVEL + "='#' WHERE " + ID + "=# AND " + PAPER_ID + "=#";
    // Delete 语句
    public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

    /**
     * Together with paperId this forms the table's primary key; neither value alone identifies a
     * row.
     */
    private int id;
    private int paperId;
    private String name;
    private String logoPath;
    private String userLevel;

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
