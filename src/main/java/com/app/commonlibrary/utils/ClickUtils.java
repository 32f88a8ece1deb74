/*
 * Debounces clicks through one shared timestamp, converts dp to pixels, and reads the screen size
 * from the context's display metrics.
 */
package com.app.commonlibrary.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;

/**
 * 点击防抖与尺寸换算
 */
public class ClickUtils {

    // 两次点击的最短间隔
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * @return 距上次点击不足 MIN_CLICK_INTERVAL 毫秒时为 true
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The timestamp is updated even on a fast click, so taps 300 ms apart keep returning true;
        // the first test rejects a stored time later than now.
        boolean fast = now >= lastClickTime && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px,
        // which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
