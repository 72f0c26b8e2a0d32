/*
 * Builds a Live either from the current row of a broadcastlive cursor through toBean, or field by
 * field through its setters. Two lives are equal when name and url match, so lists and sets can
 * drop repeats. equals and hashCode both ignore the other six fields, which keeps the two
 * consistent.
 */
package com.lz.activity.langfang.core.db.bean;

import android.database.Cursor;

/**
 * 直播: a broadcastLive element of the live list, kept in the broadcastlive table.
 */
public class Live {

	public String name;
	public String thumbnail;
	public String url;
	public String userId;
	public String status;
	public String createTime;
	public String updateTime;
	/**
	 * Its setter is named setOriThumbnail, and toBean reads it from the ori_thumbnail column.
	 */
	public String ori_thumbnail;

	/**
	 * Reads the current row of a broadcastlive cursor; null when there is no cursor.
	 */
	public static Live toBean(Cursor cursor) {
		// The cursor must already sit on a row. getColumnIndex gives -1 for a column the query
		// lacks, so every column named below must be selected.
		if (cursor == null) return null;
		Live bean = new Live();
		bean.name = cursor.getString(cursor.getColumnIndex("name"));
		bean.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
		bean.url = cursor.getString(cursor.getColumnIndex("url"));
		bean.userId = cursor.getString(cursor.getColumnIndex("userId"));
		bean.status = cursor.getString(cursor.getColumnIndex("status"));
		bean.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
		bean.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
		bean.ori_thumbnail = cursor.getString(cursor.getColumnIndex("ori_thumbnail"));
		return bean;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setOriThumbnail(String oriThumbnail) {
		this.ori_thumbnail = oriThumbnail;
	}

	/**
	 * The same live: the same name at the same address.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Live)) return false;
		Live other = (Live) o;
		return same(name, other.name) && same(url, other.url);
	}

	@Override
	public int hashCode() {
		// For example, name "a" (hash 97) and a null url give 97 * 31 + 0 = 3007. A null field
		// counts as 0, which matches equals treating two nulls as the same.
		return (name == null ? 0 : name.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
