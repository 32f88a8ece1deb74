/*
 * Helpers that tolerate null. isNotEmpty treats whitespace as content; normalize never returns
 * null.
 */
package com.lanterel.fastcall.text;

/**
 * 字符串判断与整理
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence cs) {
        return cs != null && cs.length() > 0;
    }

    /**
     * null 变为空串，并去掉首尾空白
     */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }
}
