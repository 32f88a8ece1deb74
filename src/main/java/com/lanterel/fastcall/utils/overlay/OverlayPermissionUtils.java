/*
 * Checks overlay permission and opens a screen where the user can grant it. The vendor methods try
 * a vendor-specific settings action and fall back to openDefaultSettings when no activity handles
 * it. openDefaultSettings uses the overlay permission screen on Android 6.0 and later, and the app
 * details page before that.
 */
package com.lanterel.fastcall.utils.overlay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lanterel.fastcall.utils.permission.AppSettingsIntents;

/**
 * 悬浮窗权限：检查，及按厂商打开授权页
 */
public class OverlayPermissionUtils {

    /**
     * Before API 23 overlay permission is granted at install time, so this returns true there.
     */
    public static boolean canDrawOverlays(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        }
        return true;
    }

    public static void openDefaultSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = AppSettingsIntents.getSettingsIntent(activity);
        }
        // This method itself does not catch ActivityNotFoundException.
        activity.startActivity(intent);
    }

    /**
     * 魅族手机管家的应用权限页
     */
    public static void openMeizuSettings(Activity activity) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fallback for when no activity on the device handles the vendor action.
            openDefaultSettings(activity);
        }
    }

    /**
     * MIUI 的应用权限编辑页
     */
    public static void openXiaomiSettings(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openDefaultSettings(activity);
        }
    }
}
