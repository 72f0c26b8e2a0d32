/*
 * Holds one rectangular hot region as plain strings: an id, the left and top position, the width
 * and height, and a file path, with a getter and setter for each field. It implements
 * java.io.Serializable so instances can go through Java serialization. No field is parsed or
 * checked, so a null or non-numeric value is kept as given.
 */
package com.lz.activity.langfang.database.bean;

/**
 * A hot region of a plate: its id, rectangle and file path.
 */
public class Region implements java.io.Serializable {

    private String id;  //热区ID
    /**
     * Like top, width and height, this is kept as a string, and this class does no numeric
     * conversion.
     */
    private String left;
    private String top;
    private String width;
    private String height;
    private String path;  //热区文件地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
