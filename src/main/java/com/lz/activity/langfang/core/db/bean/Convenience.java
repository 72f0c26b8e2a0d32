package com.lz.activity.langfang.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 便民信息: one entry of a yellow-pages list (name, icon, address, telephone and text), passed
 * to the detail screen.
 */
public class Convenience implements Parcelable {

	public int id;
	public String name;
	public String icon;
	public String address;
	public String tel;
	public String content;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A parcel holds values without names, so this order must match readFromParcel exactly. A
		// field added here must be read at the same position there.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(address);
		dest.writeString(tel);
		dest.writeString(content);
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected void readFromParcel(Parcel in) {
		id = in.readInt();
		name = in.readString();
		icon = in.readString();
		address = in.readString();
		tel = in.readString();
		content = in.readString();
	}

	public static final Parcelable.Creator<Convenience> CREATOR = new Parcelable.Creator<Convenience>() {
		@Override
		public Convenience createFromParcel(Parcel in) {
			Convenience c = new Convenience();
			c.readFromParcel(in);
			return c;
		}

		@Override
		public Convenience[] newArray(int size) {
			return new Convenience[size];
		}
	};
}
