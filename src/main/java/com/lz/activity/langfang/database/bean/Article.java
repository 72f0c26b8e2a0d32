package com.lz.activity.langfang.database.bean;

/**
 * An article in the table of contents of a plate.
 */
public class Article implements java.io.Serializable {

    /**
     * Both fields are Strings, so the class serializes with no further work. New fields must be
     * serializable too.
     */
    private String serialNo;  //文章编号
    private String title;  //文章标题

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
