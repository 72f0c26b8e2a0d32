/*
 * Holds one saved favourite: an int key and a separate string id, a title and paper name, three
 * paths, a summary, a creation date kept as text, and a plate id. It is plain data with getters
 * and setters. It is Serializable so it can be written out whole, and toString gives a one-line
 * dump of most fields.
 */
package com.lz.activity.langfang.database.bean;

import java.io.Serializable;

public class Favourite implements Serializable {

	/**
	 * Kept fixed at 1 so that data serialized earlier still reads back, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private int _id;
	private String id;
	
	private String title;
	private String paperName;
	private String favouritePath;
	private String originPath;
	private String internetpath;
	private String dateCreation;
	private String summary;
	private String plateId;

	public Favourite() {
	}

	/**
	 * summary comes before dateCreation in the parameters, though the body assigns them the other
	 * way round, so positional callers must pass summary eighth.
	 */
	public Favourite(int _id, String id , String title, String paperName,
			String favouritePath, String originPath, String internetpath,String summary,String dateCreation,String plateId) {
		super();
		this._id=_id;
		this.id = id;
		this.title = title;
		this.paperName = paperName;
		this.favouritePath = favouritePath;
		this.originPath = originPath;
		this.internetpath = internetpath;
		this.dateCreation = dateCreation;
		this.summary = summary;
		this.plateId = plateId;
	}
	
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

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getFavouritePath() {
		return favouritePath;
	}

	public void setFavouritePath(String favouritePath) {
		this.favouritePath = favouritePath;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	public String getInternetpath() {
		return internetpath;
	}

	public void setInternetpath(String internetpath) {
		this.internetpath = internetpath;
	}

	public String getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}

	public int get_id() {
		return _id;
	}

	/**
	 * Despite its parameter name, this sets the int _id, not the string id.
	 */
	public void set_id(int id) {
		this._id = id;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	@Override
	public String toString() {
		// Lists the fields after _id in alphabetical order and leaves out plateId.
		return "Favourite [_id=" + _id + ", dateCreation=" + dateCreation
				+ ", favouritePath=" + favouritePath + ", id=" + id
				+ ", internetpath=" + internetpath + ", originPath="
				+ originPath + ", paperName=" + paperName + ", summary="
				+ summary + ", title=" + title + "]";
	}
}
