/*
 * Holds one picture's numeric id, name and address as public fields. It implements Parcelable,
 * writing and reading the three fields in the same order, so a picture can be passed between
 * Android components.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsChannelNewPicture implements Parcelable{

	public long pictureId;
	public String pictureName;
	public String pictureAddress;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.pictureId);
		dest.writeString(this.pictureName);
		dest.writeString(this.pictureAddress);
	}
	
	public static final Parcelable.Creator<NewsChannelNewPicture> CREATOR = new Parcelable.Creator<NewsChannelNewPicture>() {
	    @Override
	    public NewsChannelNewPicture createFromParcel(Parcel source) {
	    	// Builds an empty picture and fills it in write order. Changing either side alone
	    	// would misread the fields.
	    	NewsChannelNewPicture p = new NewsChannelNewPicture();
	    	p.pictureId = source.readLong();
	    	p.pictureName = source.readString();
	    	p.pictureAddress = source.readString();
	      return p;
	    }
	    @Override
	    public NewsChannelNewPicture[] newArray(int size) {
	      return new NewsChannelNewPicture[size];
	    }
	  };
}
