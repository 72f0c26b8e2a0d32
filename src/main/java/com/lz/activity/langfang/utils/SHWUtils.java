package com.lz.activity.langfang.utils;

import android.content.Context;

/**
 * 数问统计所需的用户信息
 */
public class SHWUtils {

    /**
     * The signed-in user's phone number, or the device's ANDROID_ID when nobody is signed in.
     */
    public static String getUserId(Context context) {
        // Delegates to DataAnalySdkUtils; this wrapper adds no behaviour.
        return DataAnalySdkUtils.getUserId(context);
    }
}
