/*
 * Carries one comment as ten text fields and parcels them. writeToParcel writes every field in
 * declaration order, and the CREATOR reads them back in that same order. Adding, removing or
 * reordering a field therefore means changing both lists together; otherwise values shift into the
 * wrong fields.
 */
package com.lz.activity.langfang.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一级评论: a top-level comment on an article, and in the message list the comment a reply is on.
 */
public class comment_first implements Parcelable {

	public String id;
	/**
	 * Kept apart from id; nothing here links the two, and either may be null.
	 */
	public String commentId;
	public String content;
	public String auditTime;
	public String ownerUserId;
	public String ownerUserName;
	public String infoId;
	public String infoTitle;
	public String infoDetailUrl;
	/** The name shown for the comment's author. */
	public String show_name;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(commentId);
		dest.writeString(content);
		dest.writeString(auditTime);
		dest.writeString(ownerUserId);
		dest.writeString(ownerUserName);
		dest.writeString(infoId);
		dest.writeString(infoTitle);
		dest.writeString(infoDetailUrl);
		dest.writeString(show_name);
	}

	public static final Parcelable.Creator<comment_first> CREATOR = new Parcelable.Creator<comment_first>() {
		@Override
		public comment_first createFromParcel(Parcel in) {
			comment_first c = new comment_first();
			c.id = in.readString();
			c.commentId = in.readString();
			c.content = in.readString();
			c.auditTime = in.readString();
			c.ownerUserId = in.readString();
			c.ownerUserName = in.readString();
			c.infoId = in.readString();
			c.infoTitle = in.readString();
			c.infoDetailUrl = in.readString();
			// Last in both lists; a new field must go after it on both the write side and the read
			// side.
			c.show_name = in.readString();
			return c;
		}

		@Override
		public comment_first[] newArray(int size) {
			return new comment_first[size];
		}
	};
}
