/*
 * Builds an intent for the system app-details settings page of the calling package, with a data
 * URI of the form package:<this package name>; the caller starts it.
 */
package com.lanterel.fastcall.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒后跳转本应用的系统设置（应用详情）页
 */
public class AppSettingsIntents {

    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
