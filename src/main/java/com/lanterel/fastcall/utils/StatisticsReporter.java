/*
 * Builds a one-line text record for a custom analytics event and writes it to the info log,
 * through one shared instance obtained from getInstance.
 */
package com.lanterel.fastcall.utils;

import android.content.Context;

import java.util.Map;

/**
 * 自定义统计事件（分类、标签、事件ID、附加参数）。统计平台不在本工程内，事件写入日志。
 */
public class StatisticsReporter {
    private static StatisticsReporter instance;

    private StatisticsReporter() {
    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Produces the eventId, then the category in brackets, then the label, e.g. "open [chat] tap".
     * A non-null, non-empty params map is appended after a space in its toString form, and null
     * strings appear as the text null.
     */
    public void reportEvent(Context context, String category, String label, String eventId, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(eventId).append(" [").append(category).append("] ").append(label);
        if (params != null && !params.isEmpty()) {
            sb.append(' ').append(params);
        }
        LogUtils.logInfo(StatisticsReporter.class, sb.toString());
    }
}
