/*
 * Holds one reply as five text fields and parcels them. writeToParcel and createFromParcel use the
 * same field order, and any change must keep the two in step.
 */
package com.lz.activity.langfang.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回复: one reply under a top-level comment, from ownerUserName to targetUserName.
 */
public class comment_recomment implements Parcelable {

	/**
	 * Not checked against any comment_first; it is parceled as plain text.
	 */
	public String parentId;
	public String content;
	public String ownerUserName;
	public String targetUserName;
	public String auditTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the five strings in field order; a null field is written and read back as null.
		dest.writeString(parentId);
		dest.writeString(content);
		dest.writeString(ownerUserName);
		dest.writeString(targetUserName);
		dest.writeString(auditTime);
	}

	public static final Parcelable.Creator<comment_recomment> CREATOR = new Parcelable.Creator<comment_recomment>() {
		@Override
		public comment_recomment createFromParcel(Parcel in) {
			comment_recomment c = new comment_recomment();
			c.parentId = in.readString();
			c.content = in.readString();
			c.ownerUserName = in.readString();
			c.targetUserName = in.readString();
			c.auditTime = in.readString();
			return c;
		}

		@Override
		public comment_recomment[] newArray(int size) {
			return new comment_recomment[size];
		}
	};
}
