/*
 * Holds one user action as seventeen text fields, each read and written only through its own
 * getter and setter, with no checks, defaults or conversion. A new Action has every field null, so
 * code that writes it to the action table must set whatever that table needs. No field is tied to
 * another: setting an id leaves its companion field untouched.
 */
package com.lz.activity.langfang.core.db.bean;

/**
 * 用户行为: one user action (read, download, share, click ...) kept in the action table until it
 * is sent. All values are text, as the table keeps them.
 */
public class Action {

	/**
	 * Stored as text like every other field, so whatever value the caller picks passes through
	 * unchanged.
	 */
	private String actionId;
	/**
	 * From here on, most Id fields sit beside a field of the same stem without the suffix
	 * (productId and product, plateId and plate, and so on); the two are set separately and may
	 * disagree.
	 */
	private String productId;
	private String product;
	private String plateId;
	private String plate;
	private String articleId;
	private String article;
	private String regionId;
	private String region;
	private String shareId;
	/**
	 * Kept as a String, not a Date, so its format is whatever the caller writes, and nothing here
	 * parses it.
	 */
	private String time;
	private String volumeId;
	private String volume;
	private String newsFlashId;
	private String newsFlash;
	/**
	 * Plain text as well; nothing here limits it to a fixed set of states.
	 */
	private String notificationState;
	/**
	 * Unlike the paired ids above, it has no companion field without the Id suffix.
	 */
	private String advertisementId;

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getNewsFlashId() {
		return newsFlashId;
	}

	public void setNewsFlashId(String newsFlashId) {
		this.newsFlashId = newsFlashId;
	}

	public String getNewsFlash() {
		return newsFlash;
	}

	public void setNewsFlash(String newsFlash) {
		this.newsFlash = newsFlash;
	}

	public String getNotificationState() {
		return notificationState;
	}

	public void setNotificationState(String notificationState) {
		this.notificationState = notificationState;
	}

	public String getAdvertisementId() {
		return advertisementId;
	}

	public void setAdvertisementId(String advertisementId) {
		this.advertisementId = advertisementId;
	}
}
