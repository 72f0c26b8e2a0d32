/*
 * Holds one download record: paper, volume and plate ids, a volume name, a path and a URL path,
 * integer status and action codes, and a creation date. It implements Parcelable so a record can
 * be passed between Android components. writeToParcel writes the fields in one fixed order, and
 * the protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 数据库下载表
 */
public class Download implements Parcelable{
	private Long key_id;
	private Long paperId;
	private Long volumelId;
	private String volumelName;
	private Long plateId;
	private int status;
	private int action;

	private String path;
	private String urlpath;
	private Date dateCreation;
	
	public Download(){
		super();
	}

	/**
	 * The parameter order differs from the field order: path and urlpath come before status and
	 * action, so positional callers must follow this list.
	 */
	public Download(Long key_id, Long paperId, Long volumelId,
			String volumelName, Long plateId, String path, String urlpath, 
			int status, int action,
			Date dateCreation) {
		super();
		this.key_id = key_id;
		this.paperId = paperId;
		this.volumelId = volumelId;
		this.volumelName = volumelName;
		this.plateId = plateId;
		this.path = path;
		this.urlpath = urlpath;
		this.status = status;
		this.action = action;
		this.dateCreation = dateCreation;
	}

	public String getUrlpath() {
		return urlpath;
	}

	public void setUrlpath(String urlpath) {
		this.urlpath = urlpath;
	}

	public Long getKey_id() {
		return key_id;
	}

	public void setKey_id(Long key_id) {
		this.key_id = key_id;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public Long getVolumelId() {
		return volumelId;
	}

	public void setVolumelId(Long volumelId) {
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

	public Long getPlateId() {
		return plateId;
	}

	public void setPlateId(Long plateId) {
		this.plateId = plateId;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		// Returns zero, since no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Long ids go through writeValue, which tags each value with its type so a null id
		// survives the round trip. Strings and ints use the typed writers.
		dest.writeValue(this.key_id);
		dest.writeValue(this.paperId);
		dest.writeValue(this.volumelId);
		dest.writeString(this.volumelName);
		dest.writeValue(this.plateId);
		dest.writeString(this.path);
		dest.writeString(this.urlpath);
		dest.writeInt(this.status);
		dest.writeInt(this.action);
		// A primitive long cannot hold null, so a missing date is written as -1 and turned back
		// into null when it is read.
		dest.writeLong(dateCreation != null ? dateCreation.getTime() : -1);
	}

	/**
	 * The reads must follow writeToParcel exactly. Reading two fields in swapped order would hand
	 * one field's value to the other and shift every later read.
	 */
	protected Download(Parcel in) {
		this.key_id = (Long) in.readValue(Long.class.getClassLoader());
		this.paperId = (Long) in.readValue(Long.class.getClassLoader());
		this.volumelId = (Long) in.readValue(Long.class.getClassLoader());
		this.volumelName = in.readString();
		this.plateId = (Long) in.readValue(Long.class.getClassLoader());
		this.path = in.readString();
		this.urlpath = in.readString();
		this.status = in.readInt();
		this.action = in.readInt();
		long tmpDateCreation = in.readLong();
		this.dateCreation = tmpDateCreation == -1 ? null : new Date(tmpDateCreation);
	}

	public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {
		@Override
		public Download createFromParcel(Parcel source) {
			return new Download(source);
		}

		@Override
		public Download[] newArray(int size) {
			return new Download[size];
		}
	};
}
