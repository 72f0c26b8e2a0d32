package com.lz.activity.langfang.core.db.bean;

import java.io.Serializable;

/**
 * 热区: a hot region of a plate, its rectangle on the page and the file it opens. Serializable,
 * as the Plate that holds it travels in an Intent.
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String left;
	private String top;
	private String width;
	private String height;
	private String path;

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
