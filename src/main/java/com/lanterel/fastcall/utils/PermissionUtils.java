/*
 * Checks and requests runtime permissions through the support library. Both methods take the same
 * permission array.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查与申请
 */
public class PermissionUtils {
    private static final int REQUEST_CODE_PERMISSIONS = 0x100;

    /**
     * @return 权限全部已授予时为 true
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // For an empty array the loop never runs, so the method returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // The results arrive in the activity's onRequestPermissionsResult with request code 0x100,
        // which the activity must match to handle them.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
    }
}
