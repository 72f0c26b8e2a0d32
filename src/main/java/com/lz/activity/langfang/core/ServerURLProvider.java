/*
 * Base server addresses held as mutable static strings, several built from others when the class
 * initializes. Reassigning a base later does not update values already built from it.
 */
package com.lz.activity.langfang.core;

/**
 * 服务器地址集合<br/>
 * 单独的服务器地址放这里<br/>
 * 服务器请求地址组合等放在RequestURLProvider里
 */

public class ServerURLProvider extends URLProvider{

	//@formatter:off
	/*电信服务器*/
	public static String PING_CDMA_SERVER="ctc.newsplatform.example";
	public static String PING_EVDO_SERVER="cuc.newsplatform.example";
	/**
	 * PING_CDMA_SERVER holds the bare host; the scheme is added only here.
	 */
	public static String CDMA_SERVER = "http://"+PING_CDMA_SERVER;
	public static String EVDO_SERVER = "http://"+PING_EVDO_SERVER;
	public static String VIDEO_PICTURE = "http://ptdz.newsplatform.example/";
	public static String CHANNELNEWS_IP = "http://wd.newsportal.example:8775/";
	/**
	 * Built from CHANNELNEWS_IP at class init; a later change to CHANNELNEWS_IP leaves this value
	 * unchanged.
	 */
	public static String CHANNELNEWS_SERVER = CHANNELNEWS_IP+"/cms-web/";
	public static String CHANNELNEWS_IP_test = "http://172.16.1.202:8775/";
	public static String CommentS_SERVER = "http://wd.newsportal.example:8778/";
	public static String CHANNELNEWS_FILE_SERVER = CHANNELNEWS_IP+"/fileSystem/";
	public static String TOKEN = "http://wd.newsportal.example:9696/";
	public static String ACTIVITY = "http://wd.newsportal.example:8776/cms-activity/";
	public static String PICTURE = "http://wd.newsportal.example:8776/activeFileSystem/";
	public static String EPAPERS = "http://wd.newsportal.example:9696/";
	public static String CDMA_FILE_SERVER = "http://ctc.newsplatform.example:8888/";
	public static String EVDO_FILE_SERVER = "http://cuc.newsplatform.example:8080/";
	public static String LINSHI_HUAIBEIHUANGYE = "http://wd.newsportal.example:9696/";
	/**
	 * Built from CHANNELNEWS_IP, not CHANNELNEWS_IP_test, so it equals CHANNELNEWS_FILE_SERVER.
	 */
	public static String CHANNELNEWS_FILE_SERVER_test = CHANNELNEWS_IP+"/fileSystem/";

	public static String POST_DATA_SERVER = "http://gl.newsplatform.example" ;

	public static String POST_MOREWINDERFUL_SERVER = "http://www.newsplatform.example" ;
	//@formatter:on
}
