/*
 * Formats a seconds count as a voice duration label, e.g. 15 becomes 15”.
 */
package com.lanterel.fastcall.utils;

/**
 * 语音时长显示
 */
public class TimeFormatUtils {

    /**
     * 秒数显示为 15”
     */
    public static String formatSeconds(int seconds) {
        return seconds + "”";
    }
}
