/*
 * Collects what one share needs as eight text fields with plain setters and getters. Nothing is
 * checked, defaulted or derived, so any field left unset stays null and the sending code must
 * handle that.
 */
package com.lz.activity.langfang.core.db.bean;

/**
 * 分享内容: what a share sends: the kind of content, its ids, title, summary, link and picture.
 */
public class ShareInfo {

	/**
	 * Free text; the class defines no fixed set of kinds, so which of the ids below are filled
	 * depends on the caller.
	 */
	private String contentType;
	private String newsId;
	private String channelId;
	private String paperId;
	private String title;
	private String summary;
	private String url;
	/**
	 * Kept apart from url; either may be set without the other.
	 */
	private String imageUrl;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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
}
