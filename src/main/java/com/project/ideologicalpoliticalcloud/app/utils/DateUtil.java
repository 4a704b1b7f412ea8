package com.project.ideologicalpoliticalcloud.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 日期时间工具类. Dates are exchanged with the servers as "yyyy-MM-dd HH:mm:ss" in the
 * device's time zone.
 */

public class DateUtil {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取当前时间, e.g. "2020-03-01 08:05:09"
     */
    public static String getNowDate() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * 把毫秒数转换为倒计时文字 "HH:mm:ss", e.g. 3723000 → "01:02:03". Hours are not wrapped at 24.
     */
    public static String getGapTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 比较两个时间: true when date2 is later than date1 (both "yyyy-MM-dd HH:mm:ss"). False when
     * they are equal or either cannot be read.
     */
    public static boolean isDate2BiggerWithTime(String date1, String date2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA);
            return format.parse(date2).getTime() > format.parse(date1).getTime();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 把时间字符串 "yyyy-MM-dd HH:mm:ss" 转换为毫秒数; 0 when it cannot be read.
     */
    public static long transTimeStrToLong(String timeStr) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).parse(timeStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
