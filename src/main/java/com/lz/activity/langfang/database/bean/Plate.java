/*
 * Holds one page of an issue: its identity and images, the issue and product it belongs to, its
 * hot regions and its article list. The two lists start null until set. subject, by contrast,
 * starts as an empty Subject so parsing can fill it in place. Nothing here checks that
 * isExistRegion agrees with the region list.
 */
package com.lz.activity.langfang.database.bean;

import java.util.List;

/**
 * One page (plate) of an e-paper issue, with its hot regions and article list.
 */
public class Plate {

    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int id;  //版面ID
    private String name;  //版面名称
    private String path;  //版面页面地址
    private String thumbnail;  //缩略图
    private String publishDate;  //出版日期
    private String productName;  //报刊名称
    /**
     * An int flag kept separate from the region list. A caller may find it set while region is
     * still null.
     */
    private int isExistRegion;  //是否有热区
    /**
     * The only field given an initial object, so getSubject is non-null unless setSubject(null) is
     * called.
     */
    private Subject subject = new Subject();  //所属专栏, 解析时直接填入
    /**
     * Null until a parser sets it. Callers must check before iterating.
     */
    private List<Region> region;  //热区
    private List<Article> listArticles;  //文章目录

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getIsExistRegion() {
        return isExistRegion;
    }

    public void setIsExistRegion(int isExistRegion) {
        this.isExistRegion = isExistRegion;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public List<Region> getRegion() {
        return region;
    }

    public void setRegion(List<Region> region) {
        this.region = region;
    }

    public List<Article> getListArticles() {
        return listArticles;
    }

    public void setListArticles(List<Article> listArticles) {
        this.listArticles = listArticles;
    }
}
