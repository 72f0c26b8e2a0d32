package com.lz.activity.langfang.core.db.bean;

import android.graphics.drawable.Drawable;

/**
 * 便民服务: one service tile of the information page, an icon and a name that open webUrl.
 */
public class MicroPaper {

	/**
	 * Fields are public and set directly, and nothing here checks them.
	 */
	public String name;
	public Drawable logo;
	public String webUrl;
	public boolean isSina;
}
