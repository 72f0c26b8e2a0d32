/*
 * Holds the five text fields of one video's detail, with plain getters and setters and no checks.
 */
package com.lz.activity.langfang.core.db.bean;

/**
 * 视频详情: the detail of one video; path is the address the player opens.
 */
public class ZuixiangYangVideoItem {

	private String title;
	private String original;
	/**
	 * Text, not a Date; nothing here parses or formats it.
	 */
	private String createTime;
	private String content;
	/**
	 * Stored exactly as given; nothing here checks that it is a usable address.
	 */
	private String path;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
