/*
 * A RelativeLayout that creates a ScrollPageAdvertment and a MyGallery built with it, then adds
 * the gallery first and the ads view second, so the ads view sits on top. All three constructors
 * call init, so both children exist after construction. setAdsParams pins the ads view full width
 * to the bottom, with height R.dimen.twentyfive and content centred vertically on the right.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.view.ScrollPageAdvertment;

public class MyGalleryParent extends RelativeLayout {
	private ScrollPageAdvertment ads;
	private MyGallery gallery;

	public ScrollPageAdvertment getAds() {
		return ads;
	}

	public void setAds(ScrollPageAdvertment ads) {
		this.ads = ads;
	}

	public MyGallery getGallery() {
		return gallery;
	}

	/**
	 * Only the field changes; the gallery already added as a child view stays in the layout.
	 */
	public void setGallery(MyGallery gallery) {
		this.gallery = gallery;
	}

	public MyGalleryParent(Context context) {
		super(context);
		init(context);
	}

	public MyGalleryParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGalleryParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		ads = new ScrollPageAdvertment(context);
		gallery = new MyGallery(context, ads);
		addView(gallery);
		addView(ads);
	}

	public void setAdsParams(Context context) {

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(
						R.dimen.twentyfive));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ads.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

		ads.setLayoutParams(layoutParams);
	}

}
