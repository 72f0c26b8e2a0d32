/*
 * Builds the SQL strings for a link table joining paper ids to category ids, and carries one such
 * pair as an object. The composite primary key (paperId, categoryId) lets a pair appear only once
 * while allowing many-to-many links. Each # marks where a value must be substituted before a
 * statement runs. Each delete constant matches on one column, and the two queries return the other
 * column for a given id.
 */
package com.lz.activity.langfang.database.bean;

public class PaperCategory {

    /**
     * Shared by the CREATE, INSERT, DELETE and SELECT texts below, so a rename here keeps them all
     * consistent with each other.
     */
    private static final String PAPER_ID = "paperId";
    private static final String CATEGORY_ID = "categoryId";
    private static final String TABLE_NAME = "wendaoPaperCategory";
    //删除已存在的表
    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    //创建表
    public static final String SQL_WENDAO_PAPER_CATEGORY = "CREATE TABLE " + TABLE_NAME + " (" + PAPER_ID + " INTEGER, " + CATEGORY_ID + " INTEGER, PRIMARY KEY (" + PAPER_ID + "," + CATEGORY_ID + "));";
    //删除表内容
    public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME;
    //插入语句
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + PAPER_ID + "," + CATEGORY_ID + ") VALUES (#,#)";
    //根据论坛ID，删除论坛分类的关系
    public static final String SQL_DELETE_KIND_ID = "DELETE FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";
    //根据论坛分类ID，删除论坛分类的关系
    public static final String SQL_DELETE_PAPER_ID = "DELETE FROM " + TABLE_NAME + " WHERE " + CATEGORY_ID + "=#";
    //根据论坛ID，查询论坛分类ID
    public static final String SQL_QUERY_CATEGORY_ID = "SELECT " + CATEGORY_ID + " FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";
    //根据论坛分类ID，查询论坛ID
    public static final String SQL_QUERY_PAPER_ID = "SELECT " + PAPER_ID + " FROM " + TABLE_NAME + " WHERE " + CATEGORY_ID + "=#";


    private int paperId; //论坛ID
    private int categoryId; //分类ID

    public PaperCategory() {
    }

    public PaperCategory(int paperId, int categoryId) {
        this.paperId = paperId;
        this.categoryId = categoryId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
