/*
 * Parses time strings and reformats them from the server's fixed format into a display pattern. A
 * new SimpleDateFormat is built on every call, so no formatter instance is shared between threads.
 */
package com.lanterel.fastcall.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间字符串的解析与格式化
 */
public class DateFormatUtils {
    // 服务器返回的时间格式
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * A ParseException gives null; callers such as formatDate must check for it.
     */
    public static Date parseDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把服务器时间转成 pattern 格式，无法解析时原样返回
     */
    public static String formatDate(String date, String pattern) {
        Date d = parseDate(date, SERVER_FORMAT);
        if (d == null) {
            // Input that does not match SERVER_FORMAT is returned unchanged, so the UI still shows
            // the raw text instead of nothing.
            return date;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }
}
