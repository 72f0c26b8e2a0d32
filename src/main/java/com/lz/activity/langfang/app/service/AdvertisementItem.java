package com.lz.activity.langfang.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lz.activity.langfang.core.db.bean.Convenience;

/**
 * 广告: an advertisement of a store (picture, summary, phone and the store's id). It is a
 * Convenience, so the advertisement detail screen takes it like a list entry.
 */
public class AdvertisementItem extends Convenience {

	public String big_pic;
	public String summary;
	public String phone;
	public String storeid;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first, then these four in this order; createFromParcel must read
		// them back in exactly this order, so a new field belongs at the same place in both.
		super.writeToParcel(dest, flags);
		dest.writeString(big_pic);
		dest.writeString(summary);
		dest.writeString(phone);
		dest.writeString(storeid);
	}

	public static final Parcelable.Creator<AdvertisementItem> CREATOR = new Parcelable.Creator<AdvertisementItem>() {
		@Override
		public AdvertisementItem createFromParcel(Parcel in) {
			AdvertisementItem a = new AdvertisementItem();
			// Reads what super.writeToParcel wrote, before the four fields of this class.
			a.readFromParcel(in);
			a.big_pic = in.readString();
			a.summary = in.readString();
			a.phone = in.readString();
			a.storeid = in.readString();
			return a;
		}

		@Override
		public AdvertisementItem[] newArray(int size) {
			return new AdvertisementItem[size];
		}
	};
}
