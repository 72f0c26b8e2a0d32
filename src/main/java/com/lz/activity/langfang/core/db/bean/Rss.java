package com.lz.activity.langfang.core.db.bean;

/**
 * 订阅: a paper the reader follows, a row of the wendaoRss table.
 */
public class Rss {

	/**
	 * id is an int here, while most other beans keep their ids as text.
	 */
	private int id;
	private String name;
	private String imgUrl;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
