/*
 * Holds one album summary (id, title, cover path and creation time) as plain strings with getters
 * and setters. It is a list entry, not the album's pictures.
 */
package com.lz.activity.langfang.database.bean;

/**
 * A picture album in a picture channel (album element).
 */
public class PictureItem {

    private String id;  //图集ID
    private String title;  //图集标题
    /**
     * Per its note, this is the paging key, sent back as text. It is never parsed here.
     */
    private String createTime;  //创建时间, 用于分页
    private String logoPath;  //封面图片路径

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
}
