/*
 * A menu cell whose background switches between two drawable resources: imgResid1 in the normal
 * state and imgResid2 in the active state. isNormal records which one is shown.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MenuItem extends LinearLayout{

	private boolean isNormal = true;
	
	private int bgResid;
	private int imgResid1;
	private int imgResid2;
	private int textResid;
	private int textColor1;
	private int textColor2;
	
	public MenuItem(Context context, int imgResid1, int imgResid2) {
		
		super(context);		
		this.imgResid1 = imgResid1;
		this.imgResid2 = imgResid2;
		initItem(context);
	}
	
	/**
	 * This constructor does not call initItem, so it sets no gravity, orientation or background.
	 */
	public MenuItem(Context context) {
		super(context);
	}
	public MenuItem(Context context, int bgResid, int imgResid1,
			int imgResid2, int textResid, int textColor1, int textColor2) {
		super(context);
		this.bgResid = bgResid;
		this.imgResid1 = imgResid1;
		this.imgResid2 = imgResid2;
		this.textResid = textResid;
		this.textColor1 = textColor1;
		this.textColor2 = textColor2;
		initItem(context);
	}
	private void initItem(Context context){
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		// Every initialized item starts in the normal state.
		toNormal();
	}
	
	public void toNormal(){
		setBackgroundResource(imgResid1);
		isNormal = true;
		
	}
	public void toActive(){
		setBackgroundResource(imgResid2);
		isNormal = false;
	}
	public boolean isNormal(){
		return isNormal;
	}
}
