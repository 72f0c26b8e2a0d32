/*
 * Holds one video entry as strings: its id, title, creation time, cover image path and video path,
 * each with a getter and setter. createTime stays a raw string, and nothing here parses or orders
 * it. Any paging by it depends on how the caller compares the raw values.
 */
package com.lz.activity.langfang.database.bean;

/**
 * A video in a video channel (pictureVideo element).
 */
public class VideoItem {

    private String id;  //视频ID
    private String title;  //视频标题
    private String createTime;  //创建时间, 用于分页
    private String logoPath;  //封面图片路径
    private String videoPath;  //视频地址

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
