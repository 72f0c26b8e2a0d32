package com.lz.activity.langfang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，按值的类型存取
 */
public class SharePrefrenceUtils {
    public static final String FILE_NAME = "share_data";

    /**
     * Stores the value by its type: String, Integer, Boolean, Float or Long; any other object
     * is stored as its string form, and null removes the key.
     */
    public static void put(Context context, String key, Object object) {
        // Every key lives in the one private file "share_data".
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // get returns such a value as a String, not its original type: a Double 1.5 comes back
            // as "1.5".
            editor.putString(key, object.toString());
        }
        // apply writes to disk asynchronously, but a get right after already sees the new value.
        editor.apply();
    }

    /**
     * Returns the stored value, or defaultObject when the key is missing. When the default is a
     * String, a value stored with another type comes back as its string form, so callers can
     * cast to String.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The stored type is returned unchanged; the only conversion is to String, e.g. a stored 5
        // read with default "" gives "5".
        Object value = sp.getAll().get(key);
        if (value == null) {
            return defaultObject;
        }
        if (defaultObject instanceof String && !(value instanceof String)) {
            return String.valueOf(value);
        }
        return value;
    }
}
