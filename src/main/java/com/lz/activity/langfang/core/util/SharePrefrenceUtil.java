/*
 * Static helpers that read and write booleans and strings in one shared preferences file opened
 * with mode 0. Each save is committed synchronously. One save stores the current local time as
 * text under the caller's key. The string getters return null when the key is absent.
 */
package com.lz.activity.langfang.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePrefrenceUtil {
    public static final String PreferencesName = "xiangyangyunbao";
    /**
     * Pattern for stored update times: 24-hour clock with zero-padded fields, formatted in the
     * device's default locale.
     */
    private static String formatDate = "yyyy-MM-dd HH:mm:ss";
    
    // 是否第一次使用
    public static void saveBoolean(Context con,String key ,boolean isfirst) {
        SharedPreferences settings = con.getSharedPreferences(
                PreferencesName, 0);
        // commit writes to storage before returning, so a read right after sees the new value.
        settings.edit().putBoolean(key, isfirst).commit();
    }

    public static boolean getBoolean(Context con,String key,boolean defvalue) {
        SharedPreferences settings = con.getSharedPreferences(
                PreferencesName, 0);
        return settings.getBoolean(key, defvalue);
    }
    
    // 保存更新时间
    public static void saveUpDateTime(Context con,String key) {
        SharedPreferences settings = con.getSharedPreferences(
                PreferencesName, 0);
        settings.edit().remove(key);
        // The put on a new editor replaces any earlier text under the key, so the key holds the
        // time of the latest save.
        settings.edit()
                .putString(
                        key,
                        new SimpleDateFormat(formatDate)
                                .format(new Date())).commit();
    }
    
    /** 获取更新时间
     * 
     * @param con 内容
     * @param key 保存时使用的键
     * @return 保存的时间字符串，没有则为null
     */
    public static String getUpDateTime(Context con,String key) {
        String upDateNowString = con.getSharedPreferences(
                PreferencesName, 0).getString(key, null);
        // Gives back the text written by saveUpDateTime without parsing it, or null if nothing was
        // saved under this key.
        return upDateNowString;
    }
    
    
    // 保存string类型
    public static void saveString(Context con, String key, String values) {
        SharedPreferences settings = con.getSharedPreferences(
                PreferencesName, 0);
        settings.edit().putString(key, values).commit();
    }
    
    // 获取string类型
    public static String getString(Context con, String key) {
        return con.getSharedPreferences(
                  PreferencesName, 0).getString(key, null);
    }
    
    
}
