/*
 * Holds one search hit as fourteen text fields with plain getters and setters. No field is tied to
 * type: a hit may carry every field or none of them, so readers must check type themselves before
 * picking the fields they use.
 */
package com.lz.activity.langfang.core.db.bean;

/**
 * 检索结果: one hit of the search; type "0" an e-paper article, "1" a news flash, "2" a page
 * opened in the browser.
 */
public class SearchArticle {

	/**
	 * A String, not a number, so comparisons must use text such as "1", and a null type matches
	 * none of the three kinds.
	 */
	private String type;
	private String title;
	/**
	 * Set independently of content; nothing here derives one from the other.
	 */
	private String abstractContent;
	private String content;
	private String articleId;
	/**
	 * Stored as given; nothing here parses it as a date or any other form.
	 */
	private String data;
	private String plateId;
	private String productId;
	private String productName;
	private String topic;
	private String volumeId;
	/**
	 * Stored as given, with no check that it is a well-formed address.
	 */
	private String url;
	private String newsFlashId;
	private String image;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbstractContent() {
		return abstractContent;
	}

	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNewsFlashId() {
		return newsFlashId;
	}

	public void setNewsFlashId(String newsFlashId) {
		this.newsFlashId = newsFlashId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
