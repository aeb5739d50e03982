/*
 * Formats epoch milliseconds as date strings in the device's default time zone, with a new
 * SimpleDateFormat for each call so no formatter is shared. Example: 0 on a UTC+8 device gives
 * "1970-01-01 08:00" from getDate.
 */
package com.draderel.goo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间都是毫秒
 */
public class TimeUtils {

    public static String getDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getYYYYMMDD(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getSystemYYMMDD() {
        return getYYYYMMDD(getNowTimeMillis());
    }

    public static long getNowTimeMillis() {
        return System.currentTimeMillis();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
