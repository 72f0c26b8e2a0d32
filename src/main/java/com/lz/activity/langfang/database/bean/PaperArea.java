/*
 * Defines the SQL text for a two-column link table that pairs paper ids with area ids, plus a
 * plain holder for one such pair. The composite primary key on (paperId, areaId) stores each pair
 * only once, while one paper may link to many areas and one area to many papers. Each # in the
 * statements marks where a value must be put in before the text is run.
 */
package com.lz.activity.langfang.database.bean;

public class PaperArea {

    /**
     * These private names feed every statement below, so changing a column or table name here
     * changes all the statements together.
     */
    private static final String PAPER_ID = "paperId";
    private static final String AREA_ID = "areaId";
    private static final String TABLE_NAME = "wendaoPaperArea";
    //删除已存在的表
    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    //创建表
    public static final String SQL_WENDAO_PAPER_AREA = "CREATE TABLE " + TABLE_NAME + " (" + PAPER_ID + " INTEGER, " + AREA_ID + " INTEGER, PRIMARY KEY (" + PAPER_ID + "," + AREA_ID + "));";
    //删除表内容
    public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME;
    //插入语句
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + PAPER_ID + "," + AREA_ID + ") VALUES (#,#)";
    //根据paperId，删除地区关系
    public static final String SQL_DELETE_PLACE_ID = "DELETE FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";
    //根据地区id，删除地区关系
    public static final String SQL_DELETE_PAPER_ID = "DELETE FROM " + TABLE_NAME + " WHERE " + AREA_ID + "=#";
    //根据paperId，查询地区id
    public static final String SQL_QUERY_AREA_ID = "SELECT " + AREA_ID + " FROM " + TABLE_NAME + " WHERE " + PAPER_ID + "=#";
    //根据地区id，查询paperId
    public static final String SQL_QUERY_PAPER_ID = "SELECT " + PAPER_ID + " FROM " + TABLE_NAME + " WHERE " + AREA_ID + "=#";


    private int paperId;
    private int areaId;

    public PaperArea() {
    }

    /**
     * placeId is stored as areaId; neither value is checked.
     */
    public PaperArea(int paperId, int placeId) {
        this.paperId = paperId;
        this.areaId = placeId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int placeId) {
        this.areaId = placeId;
    }
}
