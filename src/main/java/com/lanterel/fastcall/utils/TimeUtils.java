/*
 * Formats list timestamps, call durations and nicknames, and tells URLs from local paths; each
 * helper is a stateless static method.
 */
package com.lanterel.fastcall.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 列表中的时间、时长、昵称显示
 */
public class TimeUtils {
    // 送礼通知里昵称最多显示的字数
    private static final int NICK_NAME_MAX = 6;

    /**
     * 会话/访客/通话列表的时间：今天显示 HH:mm，昨天显示“昨天”，今年显示 M月d日，更早显示 yyyy/M/d
     */
    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // The day gap is only computed within the same calendar year, so 31 Dec seen on 1 Jan
            // falls through to the yyyy/M/d branch rather than 昨天. A later time this year gives a
            // negative gap and takes the M月d日 form.
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(time.getTime());
            }
            if (days == 1) {
                return "昨天";
            }
            return new SimpleDateFormat("M月d日", Locale.CHINA).format(time.getTime());
        }
        return new SimpleDateFormat("yyyy/M/d", Locale.CHINA).format(time.getTime());
    }

    /**
     * 通话时长（秒）显示为 mm:ss，满一小时为 H:mm:ss
     */
    public static String formatDuration(long seconds) {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05, while 125
        // seconds gives 02:05.
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    public static String formatNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        // Names longer than six characters keep their first six plus "...", e.g. an
        // eight-character name shows six then the dots; null or empty gives an empty string.
        if (nickName.length() > NICK_NAME_MAX) {
            return nickName.substring(0, NICK_NAME_MAX) + "...";
        }
        return nickName;
    }

    /**
     * 是否网络地址（否则是本地文件路径）
     */
    public static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
