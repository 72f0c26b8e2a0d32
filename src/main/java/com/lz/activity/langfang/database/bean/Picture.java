/*
 * Holds one album picture as five plain strings with getters and setters. It does no conversion:
 * createTime and picturePath are kept exactly as received.
 */
package com.lz.activity.langfang.database.bean;

/**
 * One picture of an album (pictureVideo element).
 */
public class Picture {

    private String id;  //图片ID
    private String title;  //图片标题
    private String description;  //图片说明
    private String picturePath;  //图片地址
    /**
     * Kept as raw text and never parsed into a date here.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
