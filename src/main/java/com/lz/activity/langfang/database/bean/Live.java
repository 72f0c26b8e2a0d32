/*
 * Holds one live broadcast entry as nine plain strings with getters and setters. There is no
 * parsing and no Parcelable or Serializable support, so values stay exactly as set, and times and
 * status are never converted.
 */
package com.lz.activity.langfang.database.bean;

/**
 * A live broadcast (broadcastLive element).
 */
public class Live {

    private String name;  //直播名称
    private String thumbnail;  //缩略图
    private String url;  //直播地址
    private String userId;
    /**
     * Text, not a number. Code that branches on it must compare strings.
     */
    private String status;  //直播状态
    private String createTime;
    private String updateTime;
    /**
     * The full-size image, while thumbnail holds the small one. Either can be null independently.
     */
    private String ori_thumbnail;  //原图

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getOri_thumbnail() {
        return ori_thumbnail;
    }

    public void setOri_thumbnail(String ori_thumbnail) {
        this.ori_thumbnail = ori_thumbnail;
    }
}
