/*
 * Status-bar helpers applied to an activity's window; each does nothing below the API level it
 * needs. It also offers a string-array lookup through ToastUtils' application context. initWindow
 * sets the window up to draw under a transparent status bar. The other two adjust translucency,
 * content insets and icon colour afterwards.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏样式
 */
public class ScreenUtils {

    public static String[] getStringArray(@ArrayRes int resId) {
        // Depends on ToastUtils.init having stored the application context.
        return ToastUtils.getContext().getResources().getStringArray(resId);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下（在 setContentView 之前调用）
     */
    public static void initWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect with the translucent flag off and the
            // bar-background flag on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * @param fitsSystemWindows 内容是否让出状态栏的高度
     * @param translucent       状态栏是否半透明
     */
    public static void setStatusBarStyle(Activity activity, boolean fitsSystemWindows, boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Only the first child of the content frame is changed. It exists once setContentView
            // has run; before that, this part does nothing.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
            }
        }
    }

    /**
     * @param dark 状态栏文字、图标是否用深色（浅色背景时）
     */
    public static void setStatusBarDarkIcon(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Starts from the current flags and flips only the light-status-bar bit, so the layout
            // flags set by initWindow remain.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
