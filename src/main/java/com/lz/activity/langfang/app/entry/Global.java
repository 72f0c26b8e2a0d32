/*
 * Process-wide mutable static state that any class can read or overwrite. It holds login and
 * account details for several services, fixed string values, and the currently selected article,
 * plate, volume and product. Nothing here is synchronized. Fields without an initializer stay
 * null, or 0 for the ints, until other code assigns them.
 */
package com.lz.activity.langfang.app.entry;

import com.lz.activity.langfang.app.service.WendaoUser;

/**
 * 全局变量类
 *
 */
public class Global {
	//微道用户信息
	public static WendaoUser WENDAO_USER = null;
	//微道用户名
	public static String WENDAO_USERNAME  = null;
	//微道密码
	public static String WENDAO_PASSWORD = null;
	/**
	 * Plain string value; nothing in this class reads it.
	 */
	public static String TEST_PRICE = "0.01";
	public static boolean SHOW_ADS = false;
	//创建个人评论用户Id
	public static String personalUserId = "10";
	//当前项目版本,lfrb为廊坊日报,city为城市版
	public static String version = "lfrb";
	//保存机构信息的容器
	public static String KEY_CONTAINER = "container";
	//保存版面的key
	public static String KEY_PAPER_DATAS = "PaperDatas";
	//保存广告闪屏的key
	public static String KEY_ADS_DATAS = "AdsDatas";
	//启动软件时是否显示广告闪屏
	public static boolean show = true;
	/**
	 * These credential, status and URL fields start as null, so readers must handle the unset
	 * case.
	 */
	public static String DZZQ_USERNAME ; //对接的道质账号
    public static String DZZQ_PASSWORD ;//对接的道质密码
    public static String DZZQ_PAY_TYPE ;
	public static String WENDAO_CUSTOMER_USERNAME ; //微道客服账号
	public static String WENDAO_CUSTOMER_PASSWORD;//微道客服密码
	public static String WENDAO_CUSTOMER_IP;
	public static String WENDAO_CUSTOMER_SUC;
	public static String WENDAO_CUSTOMER_STATUS;
	public static String OFFLINE_LOAD_URL ;
	public static String articleId;
	/**
	 * Fixed string values, but not final, so any code could reassign them.
	 */
	public static String EDIT_ADDRESS = "edit_address";
	public static String ADD_ADDRESS = "add_address";
	public static String REGISTER_PWD = "register_pwd";
	public static String FORGET_PWD = "forget_pwd";
	public static String articleName;
	public static String plateName;
	/**
	 * Defaults to 0 until a selection is stored.
	 */
	public static int plateId;
	public static int volumeId;
	public static String volumeName;
	public static int helpCount;
	public static int productId;
	public static String productName;
	
	public static String volumePublishDate;
}
