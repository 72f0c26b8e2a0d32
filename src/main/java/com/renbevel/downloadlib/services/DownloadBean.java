/*
 * Describes one download job: either a single URL or a list of URLs, plus the save path, the sizes
 * and a display name. It is handed between Android components as a Parcelable. The constructors
 * resolve the save path against external storage unless it starts with "/mnt". writeToParcel and
 * the private Parcel constructor must keep the same field order.
 */
package com.renbevel.downloadlib.services;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;

public class DownloadBean  implements Parcelable{
	
	private String url;
	/**
	 * Each new instance gets a random UUID, and it travels through the parcel so that a copy keeps
	 * the same key.
	 */
	public String keyUrl = UUID.randomUUID().toString();
	
	private List<String> urls;
	private boolean isSinglerUrl;
	private String savePath;
	private long allTotalSize = 0,previousFileSize;
	private String showTextName="";

	private DownloadBean(Parcel in) {
		url = in.readString();
        keyUrl=in.readString();
		// The flag is written as the string "true" or "false", not as a boolean, so it is parsed
		// back here.
		isSinglerUrl= Boolean.parseBoolean(in.readString());
		savePath=in.readString();
		showTextName=in.readString();
		previousFileSize=in.readLong();
        allTotalSize=in.readLong();
		// The list is only present in the parcel for multi-URL beans, so the flag must already be
		// read before this check.
		if(!isSinglerUrl()){
			urls = in.readArrayList(String.class.getClassLoader());
		}
	}

	public void setShowTextName(String showTextName){
		this.showTextName=showTextName;
	}
	public String getShowTextName(){
		return showTextName;
	}

	public long getPreviousFileSize(){
		return previousFileSize;
	}



	public void setPreviousFileSize(long previousFileSize){

		// On a single-URL bean the call is ignored and the value stays 0.
		if(!isSinglerUrl()){
			this.previousFileSize=previousFileSize;
		}

	}



	public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
		@Override
		public DownloadBean createFromParcel(Parcel in) {
			return new DownloadBean(in);
		}

		@Override
		public DownloadBean[] newArray(int size) {
			return new DownloadBean[size];
		}
	};

	public DownloadBean(String url, String savePath) {
		this.url = url;

		// For example, "apk/a.apk" becomes the external storage root plus "/apk/a.apk", while
		// "/mnt/sdcard/a.apk" is kept as is; a null savePath throws NullPointerException.
		if(!savePath.startsWith("/mnt")){
			this.savePath = Environment.getExternalStorageDirectory()+"/"+savePath;
		}else{
			this.savePath = savePath;
		}

		this.isSinglerUrl = true;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	public List<String> getUrls(){
		return urls;
	}

	public long getAllTotalSize(){
		return allTotalSize;
	}
	

	public boolean isSinglerUrl() {
		return isSinglerUrl;
	}

	

	/**
	 * url is left null for list beans, and allTotalSize stays 0.
	 */
	public DownloadBean(List<String> urls, String savePath) {

		if(!savePath.startsWith("/mnt")){
			this.savePath = Environment.getExternalStorageDirectory()+"/"+savePath;
		}else{
			this.savePath = savePath;
		}

		this.isSinglerUrl = false;
		this.urls = urls;
	}
	
	public DownloadBean(List<String> urls, String savePath, long allTotalSize) {
		
		this.allTotalSize = allTotalSize;

		if(!savePath.startsWith("/mnt")){
			this.savePath = Environment.getExternalStorageDirectory()+"/"+savePath;
		}else{
			this.savePath = savePath;
		}

		this.isSinglerUrl = false;
		this.urls = urls;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
        dest.writeString(this.keyUrl);
		dest.writeString(Boolean.toString(isSinglerUrl));
		dest.writeString(savePath);
		dest.writeString(showTextName);
		dest.writeLong(previousFileSize);
        dest.writeLong(allTotalSize);
		// This mirrors the read in the Parcel constructor; writing the list for single-URL beans
		// would misalign nothing here but is skipped to match the reader.
		if(!isSinglerUrl()){
			dest.writeList(urls);
		}
	}

    public void setAllTotalSize(long allTotalSize) {
        this.allTotalSize = allTotalSize;
    }
}
