/*
 * Holds the string keys under which loaders store views in the cache pool; VideoViewLoader stores
 * its tab layout under video. Interface fields are implicitly public static final, so each key is
 * a compile-time constant, and every value here is distinct.
 */
package com.lz.activity.langfang.app.entry.loader;

public interface ViewKeys {

	public static final String zuixiangyangnews = "zuixiangyangnews";
	public static final String xiangyangpicnews = "xiangyangpicnews";
	public static final String xiangyangmaking = "xiangyangmaking";
	public static final String xiangyangmakingitem = "xiangyangmakingitem";
	public static final String zuixiangyangitem = "zuixiangyangitem";
	public static final String xiangyangtopic = "xiangyangtopic";
	public static final String video = "video";
	public static final String picture = "picture";


	
	public static final String activity = "activity";
	public static final String convenient_service = "convenient_service";
	public static final String epaper_service = "epaper_service";
	public static final String favourite = "favourite";
	public static final String subscribe = "subscribe";
	public static final String more = "more";
	public static final String rss = "rss";
	public static final String paper = "paper";
	public static final String flash = "flash";
	public static final String live = "live";
	public static final String life = "life";
	public static final String downloadCenter = "downloadCenter";
	public static final String NewsMainFragmentViewLoader = "NewsMainFragmentViewLoader";
	public static final String zixunBianminString = "zixunBianminString";
	public static final String topic = "topic";
	/**
	 * Unlike most keys here, the values of mywendao and help differ from their field names: they
	 * are mywendaoTab and helpTab.
	 */
	public static final String mywendao = "mywendaoTab";
	public static final String help = "helpTab";
}
