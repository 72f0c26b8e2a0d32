package com.lz.activity.langfang.core.db.bean;

/**
 * 快讯详情: the title and contents of one news flash.
 */
public class FlashArticle {

	/**
	 * A plain holder. Both fields stay null until set.
	 */
	private String title;
	private String contents;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
