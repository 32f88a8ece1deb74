/*
 * Stand-in for RongCloud io.rong.common.RLog (not served): writes to the Android log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
