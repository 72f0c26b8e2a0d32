/*
 * Holds a paper as the eighteen wendaoPaper columns, plus three lists of the Areas, Categories and
 * Topics linked to it. The long constructor fills the columns in table order but leaves the lists
 * empty, so a loader must fill them afterwards through the getters or replace them with the
 * setters. Each list starts as its own empty ArrayList, so a getter returns null only if a setter
 * stored null.
 */
package com.lz.activity.langfang.core.db.bean;

import com.lz.activity.langfang.database.bean.Area;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 报纸: a paper (product) of the e-paper, one row of the wendaoPaper table, with the areas,
 * categories and topics it belongs to.
 */
public class Paper {

	private int id;
	private String name;
	private String logoPath;
	private String imgPath;
	private Date updateTime;
	private String versionId;
	private String versionName;
	/**
	 * An int kept apart from id; nothing here sorts by it, so any ordering comes from the caller.
	 */
	private int orderId;
	/**
	 * Stored as an int and not checked against the prices below; nothing here interprets its
	 * value.
	 */
	private int pay;
	/**
	 * All prices are kept as text, so nothing here rounds or parses them. A caller that sums or
	 * compares prices must convert them first, and an unset price stays null.
	 */
	private String volumePrice;
	private String monthPrice;
	private String quarterPrice;
	private String semiyearlyPrice;
	private String yearPrice;
	/**
	 * An int, not a boolean; the class gives its values no meaning, so callers decide which
	 * numbers count as true.
	 */
	private int isExistRegion;
	private int plateNum;
	private int type;
	private String summary;
	/**
	 * The lists are filled after construction. Adding through getAreas changes this Paper's own
	 * list, while setAreas puts the caller's list itself in its place, so later edits to that list
	 * show here too.
	 */
	private List<Area> areas = new ArrayList<Area>();
	private List<Category> categorys = new ArrayList<Category>();
	private List<Topic> topics = new ArrayList<Topic>();

	public Paper() {
	}

	/**
	 * All columns of wendaoPaper in table order.
	 */
	public Paper(int id, String name, String logoPath, String imgPath, Date updateTime, String versionId,
			String versionName, int orderId, int pay, String volumePrice, String monthPrice, String quarterPrice,
			String semiyearlyPrice, String yearPrice, int isExistRegion, int plateNum, int type, String summary) {
		this.id = id;
		this.name = name;
		this.logoPath = logoPath;
		this.imgPath = imgPath;
		this.updateTime = updateTime;
		this.versionId = versionId;
		this.versionName = versionName;
		this.orderId = orderId;
		this.pay = pay;
		this.volumePrice = volumePrice;
		this.monthPrice = monthPrice;
		this.quarterPrice = quarterPrice;
		this.semiyearlyPrice = semiyearlyPrice;
		this.yearPrice = yearPrice;
		this.isExistRegion = isExistRegion;
		this.plateNum = plateNum;
		this.type = type;
		this.summary = summary;
	}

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

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public String getVolumePrice() {
		return volumePrice;
	}

	public void setVolumePrice(String volumePrice) {
		this.volumePrice = volumePrice;
	}

	public String getMonthPrice() {
		return monthPrice;
	}

	public void setMonthPrice(String monthPrice) {
		this.monthPrice = monthPrice;
	}

	public String getQuarterPrice() {
		return quarterPrice;
	}

	public void setQuarterPrice(String quarterPrice) {
		this.quarterPrice = quarterPrice;
	}

	public String getSemiyearlyPrice() {
		return semiyearlyPrice;
	}

	public void setSemiyearlyPrice(String semiyearlyPrice) {
		this.semiyearlyPrice = semiyearlyPrice;
	}

	public String getYearPrice() {
		return yearPrice;
	}

	public void setYearPrice(String yearPrice) {
		this.yearPrice = yearPrice;
	}

	public int getIsExistRegion() {
		return isExistRegion;
	}

	public void setIsExistRegion(int isExistRegion) {
		this.isExistRegion = isExistRegion;
	}

	public int getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(int plateNum) {
		this.plateNum = plateNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public List<Area> getAreas() {
		return areas;
	}

	/**
	 * Stores the caller's list itself, not a copy; passing null makes getAreas return null.
	 */
	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public List<Category> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<Category> categorys) {
		this.categorys = categorys;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
}
