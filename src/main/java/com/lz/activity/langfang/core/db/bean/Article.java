package com.lz.activity.langfang.core.db.bean;

import java.io.Serializable;

/**
 * 版面文章: an article listed on a plate, its serial number and title. Serializable, as the Plate
 * that holds it travels in an Intent.
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serialNo;
	private String title;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
