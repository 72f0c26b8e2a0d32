/*
 * Models one life-information item (address, price, category and template type on top of the
 * inherited id, title, channel, thumbnail, abstract and url fields), defines the SQLite table that
 * stores it, and lets it pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and types, or every
 * value after the first mismatch lands in the wrong field.
 */
package com.lz.activity.langfang.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lz.activity.langfang.database.bean.NewsAcLifesParent;

/**
 * 生活信息
 */
public class NewsLifes extends NewsAcLifesParent implements Parcelable{

	public String publishTime;
	public String address; 		//地址
	public String price; 		//价格
	public String category; 	//信息的类型
	public String templetType; 	//生活信息的模板类型

	/**
	 * Returns the ordinal of the NewsLifes constant, so reordering NewsChildType changes the type
	 * code this object reports.
	 */
	@Override
	public int getNewsChildType() {
		return NewsChildType.NewsLifes.ordinal();
	}

	/**
	 * Column names mirror the field names; key_id is generated by SQLite on insert.
	 */
	public static String SQL_CREATE = "CREATE TABLE NewsLifes ( " 
			+ "key_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "id TEXT, title TEXT, publishTime TEXT, channelId TEXT,channelName TEXT,thumbnail TEXT, Abstract TEXT,price TEXT "
			+ ",address TEXT,category TEXT,url TEXT,templetType TEXT"
			+ ")";
	public static final String SQL_DROP = "DROP TABLE IF EXISTS NewsLifes";
	
	public static final Parcelable.Creator<NewsLifes> CREATOR = new Parcelable.Creator<NewsLifes>() {

		@Override
		public NewsLifes createFromParcel(Parcel source) {
			NewsLifes newsLifes = new NewsLifes();
			
			newsLifes.id = source.readString();
			newsLifes.title = source.readString();
			newsLifes.publishTime = source.readString();
			newsLifes.channelId = source.readString();
			newsLifes.channelName = source.readString();
			newsLifes.thumbnail = source.readString();
			newsLifes.Abstract = source.readString();
			newsLifes.price = source.readString();
			newsLifes.address = source.readString();
			newsLifes.category = source.readString();
			newsLifes.url = source.readString();
			newsLifes.templetType = source.readString();
			// key_id and newsChildType come last, after the twelve strings, matching the order in
			// writeToParcel.
			newsLifes.key_id = source.readLong();
			newsLifes.newsChildType = source.readInt();
			
			return newsLifes;
		}

		@Override
		public NewsLifes[] newArray(int size) {
			return new NewsLifes[size];
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(publishTime);
		dest.writeString(channelId);
		dest.writeString(channelName);
		dest.writeString(thumbnail);
		dest.writeString(Abstract);
		dest.writeString(price);
		dest.writeString(address);
		dest.writeString(category);
		dest.writeString(url);
		dest.writeString(templetType);
		dest.writeLong(key_id);
		dest.writeInt(newsChildType);
	}

}
