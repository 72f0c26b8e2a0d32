/*
 * Holds a topic's id, name and logo path, and nests Item, the type for each news flash in a
 * topic's list. Item is a static class, so it is built without a Topic instance and keeps no
 * reference back to one. All of Item's fields are text.
 */
package com.lz.activity.langfang.core.db.bean;

/**
 * 专题: a topic of the e-paper (a row of the wendaoTopic table). Its news flashes are Items.
 */
public class Topic {

	/**
	 * An int, while Item's newsFlashId is text, so matching one against the other needs a
	 * conversion.
	 */
	private int id;
	private String name;
	private String logoPath;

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

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	/**
	 * 快讯: one news flash of a topic list.
	 */
	public static class Item {

		private String newsFlashId;
		private String image;
		private String title;
		private String abstractContent;
		/**
		 * Plain text like the rest of Item; nothing here compares or orders items by it.
		 */
		private String idEnd;
		/**
		 * A String, so sorting on it gives date order only when every date uses the same format.
		 */
		private String date;
		private String source;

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

		public String getIdEnd() {
			return idEnd;
		}

		public void setIdEnd(String idEnd) {
			this.idEnd = idEnd;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}
	}
}
