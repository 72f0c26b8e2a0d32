package com.lz.activity.langfang.app.entry;

/**
 * The item shown on the detail screen, as its share offers it.
 */
public class AppConfig {
	/**
	 * These are static: one item for the whole process, holding whatever was set last.
	 */
	public static String newsId;
	public static String channelId;
	public static String paperId;
	public static String title;
	public static String summary;
	public static String url;
	public static String imageUrl;
}
