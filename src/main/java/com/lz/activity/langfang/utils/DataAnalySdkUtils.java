/*
 * Supplies identifiers for an analytics SDK: fixed app, request-type and recommendation strings,
 * plus a user id and the app's version code.
 */
package com.lz.activity.langfang.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 数据分析 SDK 所需的相关信息，与 ulti.Ulti 的结果一致
 */
public class DataAnalySdkUtils {

    /**
     * 应用编号
     */
    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    /**
     * 需求种类编号
     */
    public static String getBid() {
        return "YOUR_BID";
    }

    /**
     * 推荐类型
     */
    public static String getrt() {
        return "online";
    }

    /**
     * 如果用户登录返回用户手机号，否则返回 ANDROID_ID
     */
    public static String getUserId(Context context) {
        // A logged-in user gets the stored "tel" value, or an empty string if none is stored;
        // anyone else gets the device's ANDROID_ID.
        if ((boolean) SharePrefrenceUtils.get(context, "islogin", false)) {
            return (String) SharePrefrenceUtils.get(context, "tel", "");
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 返回当前程序版本号 (versionCode)，例如 "12"
     */
    public static String getVersion(Context context) {
        try {
            // versionCode is turned into a decimal string; if the package lookup fails, "0" is
            // returned.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }
}
