// Stand-in for AndPermission (com.yanzhenjie.permission): checks and requests through the Android permission API.
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Readable names of permissions, by permission group. */
public final class Permission {

    private Permission() {
    }

    /** The Chinese names of the groups the permissions belong to, each name once, in order. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // The context argument is never used here, so the names are always this fixed Chinese
            // text; AndPermission looks them up in its string resources through the context, so
            // there they follow the device language.
            String name = nameOf(permission);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static String nameOf(String permission) {
        switch (permission) {
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
                return "日历";
            case "android.permission.CAMERA":
                return "相机";
            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
                return "通讯录";
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                return "位置信息";
            case "android.permission.RECORD_AUDIO":
                return "麦克风";
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
            case "android.permission.READ_CALL_LOG":
            case "android.permission.WRITE_CALL_LOG":
                return "电话";
            case "android.permission.BODY_SENSORS":
                return "身体传感器";
            case "android.permission.SEND_SMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.READ_SMS":
                return "短信";
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return "存储空间";
            default:
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
