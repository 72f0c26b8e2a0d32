/*
 * Adds MenuItem views side by side, each given an equal share of a fraction of the screen width.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lz.activity.langfang.core.util.Resolution;

public class MenusBottom extends LinearLayout {
	
	public MenusBottom(Context context){
		super(context);
	}	
	public MenusBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private MenuItem[] items;
	
	public void setMenuItems(MenuItem[] items){
		this.items = items;
		init();
	}
	private void init(){
		for(MenuItem item : items){
			if (item != null) {
				// The cast applies before the division: on a 1080-pixel screen, (int)874.8 = 874,
				// and 874 / 4 = 218 pixels per item. Null entries are skipped.
				addView(item,(int)(Resolution.getInstance().getScreenWidth() * menuRatio) / menuCount, -2);
			}
		}
	}
	
	public static double menuRatio = 0.81;
	private static int menuCount = 4;
}
