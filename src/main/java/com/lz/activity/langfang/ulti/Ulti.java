/*
 * Supplies identifiers and app metadata through one shared instance. getUserId returns the
 * logged-in member's phone number, found from stored preferences, or the device's ANDROID_ID
 * otherwise. Several methods store their result in the shared uid field, so each call overwrites
 * what an earlier one left there.
 */
package com.lz.activity.langfang.ulti;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;

/**
 * 返回相关信息的工具类
 */
public class Ulti {
	static Ulti ulti = new Ulti();
	String telNumber = "";
	String uid = "";
	PersonCenter_lHandler pHandler;
	PersonCenter_Member member;
	DataAnalySdkInit dataanaly;
	public static Ulti getInstance() {
		return ulti;
	}

	/**
	 * 返回当前程序版本号
	 */
	public String getVersion(Context context) {
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// versionCode is returned as a decimal string, e.g. 37 becomes "37".
		versionCode = packInfo.versionCode;

		return versionCode + "";
	}

	/**
	 * 如果用户登录返回用户手机号，否则返回ANDROID_ID
	 */
	public String getUserId(Context context) {
		if (SharePrefrenceUtil.getBoolean(context, "isUserLogin", false)) {
				// The member id saved under PersonCenter_Member_Id is looked up through
				// PersonCenter_lHandler, and that record's phone number becomes the id.
				String member_id =SharePrefrenceUtil.getString(context, "PersonCenter_Member_Id");
				pHandler=PersonCenter_lHandler.getInstance();
				member = pHandler.queryByChannelId(member_id);
				telNumber=member.telPhone;
				uid = telNumber;
				System.out.println("uid = " + telNumber);
			
		} else { // 用户没登录时的处理方式
			uid = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);

			System.out.println("uid = " + uid);

		}

		return uid;
	}

	/**
	 * 返回设备ANDROID_ID
	 */
	public String getMac(Context context) {
		// Returns the ANDROID_ID, the same value getDev returns, not a hardware address.
		uid = Settings.Secure.getString( context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				System.out.println("uid = " + uid);
		
		return uid;
	}
	
	/**
	 * 获取手机id
	 */
	public String getDev(Context context) {
		uid = Settings.Secure.getString( context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		return uid;
	}
	
	public String getAppId(Context context){
		
		// Returns a fixed value without reading the context; getBid and getrt do the same.
		String appid="YOUR_APP_ID";
		
		return appid;
	}
	
	public String getBid(Context context){
		
		String bid="YOUR_BID";
		
		return bid;
	}
	public String getrt(Context context){
		
		String rt="online";
		
		return rt;
	}
}
