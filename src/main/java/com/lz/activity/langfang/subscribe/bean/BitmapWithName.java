/*
 * Holds one grid entry: its index (default -1), an optional preview bitmap, a name and an image
 * URL; each constructor sets either the bitmap or the name and URL.
 */
package com.lz.activity.langfang.subscribe.bean;

import android.graphics.Bitmap;

// 图片(预览)和名称
public class BitmapWithName {
	public int index = -1;
	
	public Bitmap bitmap = null;
	public String name = "";
	public String url;
	
	public BitmapWithName(){

	}

	public BitmapWithName(int _index, final Bitmap _bitmap) {
		this.index = _index;
		this.bitmap = _bitmap;
		this.name = "";
	}

	public BitmapWithName(int _index, String _name, String _url) {
		this.index = _index;
		this.name = _name;
		this.url = _url;
	}
}
