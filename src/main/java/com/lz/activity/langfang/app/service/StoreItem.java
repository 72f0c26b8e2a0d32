package com.lz.activity.langfang.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lz.activity.langfang.core.db.bean.Convenience;

/**
 * 商家: a store of the yellow pages with its detail (picture, verified flag "1", district and
 * business circle, phone, summary). It is a Convenience, so a list row holding one opens the
 * same detail screen.
 */
public class StoreItem extends Convenience {

	public String big_pic;
	public String isverify;
	public String districtName;
	public String bussinessCicleName;
	public String phone;
	public String summary;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first, then these six in this order; createFromParcel must read
		// them back in exactly this order, so a new field belongs at the same place in both.
		super.writeToParcel(dest, flags);
		dest.writeString(big_pic);
		dest.writeString(isverify);
		dest.writeString(districtName);
		dest.writeString(bussinessCicleName);
		dest.writeString(phone);
		dest.writeString(summary);
	}

	public static final Parcelable.Creator<StoreItem> CREATOR = new Parcelable.Creator<StoreItem>() {
		@Override
		public StoreItem createFromParcel(Parcel in) {
			StoreItem s = new StoreItem();
			// Reads what super.writeToParcel wrote, before the six fields of this class.
			s.readFromParcel(in);
			s.big_pic = in.readString();
			s.isverify = in.readString();
			s.districtName = in.readString();
			s.bussinessCicleName = in.readString();
			s.phone = in.readString();
			s.summary = in.readString();
			return s;
		}

		@Override
		public StoreItem[] newArray(int size) {
			return new StoreItem[size];
		}
	};
}
