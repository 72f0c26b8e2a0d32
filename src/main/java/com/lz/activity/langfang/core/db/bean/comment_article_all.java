/*
 * Bundles one top-level comment with its list of replies and parcels both, so the pair can move
 * between screens. writeToParcel and the CREATOR must keep the same order: the parcelable first,
 * then the typed list.
 */
package com.lz.activity.langfang.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论: a top-level comment together with its replies.
 */
public class comment_article_all implements Parcelable {

	public comment_first cmment_first;
	public List<comment_recomment> comment_recomments;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(cmment_first, flags);
		dest.writeTypedList(comment_recomments);
	}

	public static final Parcelable.Creator<comment_article_all> CREATOR = new Parcelable.Creator<comment_article_all>() {
		@Override
		public comment_article_all createFromParcel(Parcel in) {
			comment_article_all c = new comment_article_all();
			// Reads with comment_first's class loader so the nested parcelable can be rebuilt; a
			// null written by writeParcelable comes back as null.
			c.cmment_first = in.readParcelable(comment_first.class.getClassLoader());
			// A null reply list written above comes back as null, not as an empty list.
			ArrayList<comment_recomment> list = in.createTypedArrayList(comment_recomment.CREATOR);
			c.comment_recomments = list;
			return c;
		}

		@Override
		public comment_article_all[] newArray(int size) {
			return new comment_article_all[size];
		}
	};
}
