package com.lz.activity.langfang.app.service;

/**
 * 新媒体: one entry of the micro-paper (new media) grid. type "1" opens its page at url, type "2"
 * is a picture at imagePath that can be saved; version tells a changed picture.
 */
public class NewMedium {

	public String version;
	public String imagePath;
	public String thumbNail;
	public String name;
	public String url;
	/**
	 * A string, "1" or "2", not a number.
	 */
	public String type;
}
