/*
 * Holds one new-media entry as six strings (version, image path, name, link, type and thumbnail)
 * with a getter and setter each. No field is parsed, validated or defaulted, so nulls from the
 * source stay null.
 */
package com.lz.activity.langfang.database.bean;

/**
 * A new-media (weibo) entry (NewMedium element).
 */
public class Weibo {

    /**
     * Kept as a raw string; nothing in this class compares or interprets versions.
     */
    private String version;
    private String imagePath;  //图片地址
    private String name;  //名称
    private String url;  //链接地址
    /**
     * Also a raw string; this class enforces no set of allowed values.
     */
    private String type;
    private String thumbNail;  //缩略图地址

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }
}
