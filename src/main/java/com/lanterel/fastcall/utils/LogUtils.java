/*
 * Wraps android.util.Log with one global on/off switch and one shared tag, prefixing each message
 * with the stack frame of the calling class. Each level method checks enabled, then printWithLevel
 * captures the current thread's stack and printLog searches it for a frame of the given class,
 * writing "frame:message", or the bare message when no frame matches. setEnabled changes static
 * state shared by every caller.
 */
package com.lanterel.fastcall.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 调试日志工具类
 */
public class LogUtils {
    private static final String SEPARATOR = ":";
    /**
     * Logging stays on until setEnabled(false) is called.
     */
    private static boolean enabled = true;
    private static String tag = "MyLogutil";

    private LogUtils() {
    }

    public static void setEnabled(boolean enabled) {
        setEnabled(enabled, null);
    }

    public static void setEnabled(boolean enabled, String tag) {
        LogUtils.enabled = enabled;
        // A null or empty tag leaves the current tag unchanged, so setEnabled(boolean) never
        // resets it.
        if (!TextUtils.isEmpty(tag)) {
            LogUtils.tag = tag;
        }
    }

    private static void printLog(String sender, int logType, String msg, StackTraceElement[] stackTraceElements) {
        String tagMsg;
        // Example: logInfo(Foo.class, "hi") called from Foo.bar logs something like
        // "Foo.bar(Foo.java:10):hi"; passing a class that is not on the stack finds no frame and
        // logs just the message.
        if (stackTraceElements != null && findCallerLocation(sender, stackTraceElements) != null) {
            String location = findCallerLocation(sender, stackTraceElements);

            tagMsg = location + LogUtils.SEPARATOR + msg;
        } else {
            tagMsg = msg;
        }
        Log.println(logType, tag, tagMsg);
    }

    /**
     * 寻找调用log的位置信息
     *
     * @param sender
     * @param stackTraceElements
     * @return
     */
    private static String findCallerLocation(String sender, StackTraceElement[] stackTraceElements) {
        String location = null;
        if (stackTraceElements != null) {
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                // Frames are compared by exact fully qualified class name, and the first match
                // from the top of the stack is kept.
                if (sender.equals(stackTraceElement.getClassName())) {
                    location = stackTraceElement == null ? "" : stackTraceElement.toString();
                    break;
                }
            }
        }

        return location;
    }

    public static void logInfo(Class<?> clazz, String msg) {
        if (enabled) {
            printWithLevel(clazz, Log.INFO, msg);
        }
    }

    public static void logDebug(Class<?> clazz, String msg) {
        if (enabled) {
            printWithLevel(clazz, Log.DEBUG, msg);
        }
    }

    public static void logWarn(Class<?> clazz, String msg) {
        if (enabled) {
            printWithLevel(clazz, Log.WARN, msg);
        }
    }

    public static void logError(Class<?> clazz, String msg) {
        if (enabled) {
            printWithLevel(clazz, Log.ERROR, msg);
        }
    }

    public static void logErrorRaw(String msg) {
        if (enabled) {
            // Uses the fixed tag AppLog with no caller location, ignoring the tag set through
            // setEnabled.
            Log.e("AppLog", msg);
        }
    }

    private static void printWithLevel(Class<?> clazz, int level, String msg) {
        String clazzName = clazz.getName();
        printLog(clazzName, level, msg, Thread.currentThread().getStackTrace());
    }
}
