/*
 * Holds the CRM server's host name and port as public compile-time constants.
 */
package com.lz.activity.langfang.core.weibo.tengxun.sdk.network;

/**
 * 功    能：网络请求相关配置信息
 * 
 *
 */
public class HttpConfig {
	/*
	 * CRM服务器参数
	 */
	public static final String CRM_SERVER_NAME = "192.168.1.100";
	public static final int CRM_SERVER_PORT = 8088;
}
