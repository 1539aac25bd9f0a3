/*
 * Formats millisecond timestamps as date texts in the device's default time zone, and a count of
 * seconds as an hours, minutes and seconds text.
 */
package com.fast.location.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date and duration texts; timestamps are in milliseconds. */
public class DataUtils {

    public static String dateStringFromTimestamp(long timestamp) {
        // A new formatter is made on each call, since a shared SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timestamp));
    }

    public static String dateString2FromTimestamp(long timestamp) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
    }

    /** 3725 gives "1小时2分5秒", 65 gives "1分5秒", 5 gives "5秒". */
    public static String descOfSeconds(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append("小时");
        }
        // Minutes are written whenever hours are, so 3605 gives "1小时0分5秒" instead of dropping the
        // zero.
        if (h > 0 || m > 0) {
            sb.append(m).append("分");
        }
        return sb.append(s).append("秒").toString();
    }
}
