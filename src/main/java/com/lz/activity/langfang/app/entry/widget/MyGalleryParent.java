/*
 * Stacks a MyGallery and a single-line caption TextView in a RelativeLayout, with the caption
 * pinned across the bottom edge over the gallery. Every constructor calls init to create both
 * children, and the getters expose them. The setters only replace the field references, not the
 * views in the layout.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.fragment.MyGallery;

public class MyGalleryParent extends RelativeLayout {
	
	
	private MyGallery gallery;
	private TextView ads;
	
	public TextView getAds() {
		return ads;
	}
	public void setAds(TextView ads) {
		this.ads = ads;
	}
	public MyGallery getGallery() {
		return gallery;
	}
	public void setGallery(MyGallery gallery) {
		this.gallery = gallery;
	}
	
	public MyGalleryParent(Context context) {
		super(context);
		init(context);
		setFadingEdgeLength(0);
	}
	public MyGalleryParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public MyGalleryParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public void init(Context context){
		ads = new TextView(context);
		gallery = new MyGallery(context);
		addView(gallery);
		// The caption is added after the gallery so it draws on top of it.
		addView(ads);
		ads.setBackgroundResource(R.drawable.lz_flash_ads_textbg);
		// Alpha 200 out of 255 leaves the caption background partly see-through.
		ads.getBackground().setAlpha(200);
		ads.setSingleLine(true);
		ads.setEllipsize(TextUtils.TruncateAt.END);
        setAdsParams(context);
	}
	public void setAdsParams(Context context) {
		LayoutParams params;
		// Full width, with the height read from the appintroduction dimension resource.
		params = new LayoutParams(LayoutParams.FILL_PARENT, (int) context.getResources().getDimension(R.dimen.appintroduction));
		params.addRule(ALIGN_PARENT_BOTTOM);
		ads.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ads.setLayoutParams(params);
	}

}
