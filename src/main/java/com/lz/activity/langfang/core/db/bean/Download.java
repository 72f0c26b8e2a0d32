/*
 * Maps one wendaoDownload row to an object. The six-argument constructor fills every field at
 * once. The empty constructor leaves the ints at 0 and the name and date null for the setters to
 * fill, so a status of 0 from it reads as waiting until it is set.
 */
package com.lz.activity.langfang.core.db.bean;

import java.util.Date;

/**
 * 下载记录: one downloaded (or downloading) volume of a paper, a row of the wendaoDownload table.
 * status 0 waiting, 1 downloading, 2 done, 3 failed.
 */
public class Download {

	private int paperId;
	private int volumelId;
	private String volumelName;
	private int status;
	private int action;
	/**
	 * Held by reference: both the constructor and the setter store the Date passed in, so later
	 * changes to that Date object show here too.
	 */
	private Date dateCreation;

	public Download() {
	}

	/**
	 * The columns of wendaoDownload in table order.
	 */
	public Download(int paperId, int volumelId, String volumelName, int status, int action, Date dateCreation) {
		this.paperId = paperId;
		this.volumelId = volumelId;
		this.volumelName = volumelName;
		this.status = status;
		this.action = action;
		this.dateCreation = dateCreation;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getVolumelId() {
		return volumelId;
	}

	public void setVolumelId(int volumelId) {
		this.volumelId = volumelId;
	}

	public String getVolumelName() {
		return volumelName;
	}

	public void setVolumelName(String volumelName) {
		this.volumelName = volumelName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}
}
