/*
 * Holds a creation date and a list of Forcast entries, and writes them to an Android Parcel or
 * rebuilds them from one.
 */
package com.lz.activity.langfang.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lz.activity.langfang.database.bean.Forcast;

import java.util.ArrayList;
import java.util.List;

public class YahooWeather implements Parcelable {

	private String createDate;

	private List<Forcast> forcasts;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<Forcast> getForcasts() {
		return forcasts;
	}

	public void setForcasts(List<Forcast> forcasts) {
		this.forcasts = forcasts;
	}

	public static final Creator<YahooWeather> CREATOR = new Creator<YahooWeather>() {

		@Override
		public YahooWeather createFromParcel(Parcel source) {
			YahooWeather weather = new YahooWeather();
			weather.setCreateDate(source.readString());
			@SuppressWarnings("unchecked")
			ArrayList<Forcast> list = source.readArrayList(Forcast.class.getClassLoader());
			weather.setForcasts(list);
			return weather;
		}


		@Override
		public YahooWeather[] newArray(int size) {
			return new YahooWeather[size];
		}

	};




	@Override
	public int describeContents() {
		// Zero means the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This order must match the reads in createFromParcel.
		dest.writeString(createDate);
		dest.writeList(forcasts);
	}
	
}
