/*
 * Holds server base addresses that RequestURLProvider path templates are appended to.
 */
package com.lz.activity.langfang.network.api;

/**
 * 服务器地址提供类
 */
public class ServerURLProvider extends URLProvider {

    /**
     * CheckUpdateApp prefixes this base to the version and release-note paths.
     */
    public static String CDMA_SERVER = "http://update.vendor.example";
    public static String CDMA_FILE_SERVER = "http://update.vendor.example:8888/";

    public static String CHANNELNEWS_IP = "http://news.vendor.example:8775/";//资讯相关接口
    public static String CommentS_SERVER = "http://news.vendor.example:8778/";// 评论
    public static String USER_CENTER_SERVER = "http://news.vendor.example:9696/";//用户中心 图片分享 weibo
    /**
     * Derived fields copy the base's value once, at class initialization in declaration order;
     * reassigning CHANNELNEWS_IP or USER_CENTER_SERVER later does not change them.
     */
    public static String CHANNELNEWS_FILE_SERVER = CHANNELNEWS_IP + "/fileSystem/";
    public static String CHANNELNEWS_SERVER = CHANNELNEWS_IP + "/cms-web/";
    public static String SUBSCRIBE_SERVER = USER_CENTER_SERVER;
    public static String RECOMMEND_SERVER = "http://news.vendor.example:8775/cms-web/";
    public static String NEW_WEATHER = USER_CENTER_SERVER;

    public ServerURLProvider() {
    }
}
