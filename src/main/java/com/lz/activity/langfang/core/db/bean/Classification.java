package com.lz.activity.langfang.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类: a class of the yellow pages (its id, name and icon), passed to the screen that lists
 * its stores.
 */
public class Classification implements Parcelable {

	public int id;
	public String name;
	public String icon;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The creator reads id, name and icon in this same order. A new field must go at the same
		// place in both.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(icon);
	}

	public static final Parcelable.Creator<Classification> CREATOR = new Parcelable.Creator<Classification>() {
		@Override
		public Classification createFromParcel(Parcel in) {
			Classification c = new Classification();
			c.id = in.readInt();
			c.name = in.readString();
			c.icon = in.readString();
			return c;
		}

		@Override
		public Classification[] newArray(int size) {
			return new Classification[size];
		}
	};
}
