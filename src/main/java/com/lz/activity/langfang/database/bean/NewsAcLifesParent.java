/*
 * Holds one list item as public fields: a numeric key, a string id, a title, a channel id and
 * name, a thumbnail, a url, abstract text and an int child type. It implements Parcelable so the
 * item can be passed between Android components. writeToParcel and CREATOR write and read the
 * fields in the same fixed order and must stay in step.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsAcLifesParent implements Parcelable{
	public enum NewsChildType{
		NewsChannelNews,
		NewsActivitys,
		NewsLifes,
		SubscribrNews,
	}
	public long key_id = 0;
	public String id;
	public String title;
	public String channelId;
	public String channelName;
	public String thumbnail;
	public String url;
	public String Abstract;
	/**
	 * A plain int that defaults to 0. Nothing in this class converts it to or from the
	 * NewsChildType enum, so callers choose the number.
	 */
	public int newsChildType = 0;//<NewsChildType>
	public int getNewsChildType() {
		return newsChildType;
	}
	public void setNewsChildType(int newsChildType) {
		this.newsChildType = newsChildType;
	}
	public NewsAcLifesParent() {
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.key_id);
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.channelId);
		dest.writeString(this.channelName);
		dest.writeString(this.thumbnail);
		dest.writeString(this.url);
		dest.writeString(this.Abstract);		
		dest.writeInt(this.newsChildType);
	}
	public  static final Parcelable.Creator<NewsAcLifesParent> CREATOR = new Parcelable.Creator<NewsAcLifesParent>() {
	    @Override
	    public NewsAcLifesParent createFromParcel(Parcel source) {
	    	NewsAcLifesParent bean = new NewsAcLifesParent();
	    	// Reads in exactly the order writeToParcel writes. key_id is a primitive long, so it
	    	// comes back as a number, never null.
	    	bean.key_id = source.readLong();
	    	bean.id = source.readString();
	    	bean.title = source.readString();
	    	bean.channelId = source.readString();
	    	bean.channelName = source.readString();
	    	bean.thumbnail = source.readString();
	    	bean.url = source.readString();
	    	bean.Abstract = source.readString();
	    	bean.newsChildType = source.readInt();
	      return bean;
	    }
	    @Override
	    public NewsAcLifesParent[] newArray(int size) {
	      return new NewsAcLifesParent[size];
	    }
	  };
}
