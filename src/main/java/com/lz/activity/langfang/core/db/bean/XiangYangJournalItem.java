package com.lz.activity.langfang.core.db.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情: the pictures of one picture set, each with its text.
 */
public class XiangYangJournalItem {

	private String title;
	/**
	 * Starts empty, not null. setPlist keeps the caller's list itself, so later changes to it show
	 * here.
	 */
	private List<Picture> plist = new ArrayList<Picture>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Picture> getPlist() {
		return plist;
	}

	public void setPlist(List<Picture> plist) {
		this.plist = plist;
	}

	/**
	 * One picture of the set: its path on the server and its text.
	 */
	public static class Picture {

		private String path;
		private String content;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
