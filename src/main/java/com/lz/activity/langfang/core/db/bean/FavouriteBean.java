/*
 * Holds one favourite as six text fields with plain getters and setters and no checks. It is
 * Serializable with a fixed serialVersionUID, so it can be passed whole between screens or kept in
 * serialized form.
 */
package com.lz.activity.langfang.core.db.bean;

import java.io.Serializable;

/**
 * 收藏: a saved item of the favourites, with its link, picture, date and summary.
 */
public class FavouriteBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String url;
	private String imageUrl;
	/**
	 * Text, not a Date, so the format is whatever the source supplies, and nothing here parses it.
	 */
	private String date;
	private String summary;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
