package com.lz.activity.langfang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具类
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time into friendly text: 刚刚, N分钟前, N小时前, N天前 within
     * 30 days, and the date after that. Text that does not parse is returned as it is.
     */
    public static String formatFriendly(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            // A new formatter each call, as SimpleDateFormat is not thread-safe; the time is read
            // in the device's default time zone.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // A time in the future gives a negative delta and shows as 刚刚.
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < MINUTE) {
            return "刚刚";
        } else if (delta < HOUR) {
            // Integer division rounds down: 119 seconds gives "1分钟前".
            return delta / MINUTE + "分钟前";
        } else if (delta < DAY) {
            return delta / HOUR + "小时前";
        } else if (delta < 30 * DAY) {
            return delta / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
