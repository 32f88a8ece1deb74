/*
 * Reads device facts and routes links. getDeviceId returns the system ANDROID_ID. getNetworkType
 * turns the active connection into one of six codes. handleUrl sends /native home links back to
 * MainActivity and every link with another path to the in-app web view through openUrl.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.WebViewActivity;

/**
 * 设备信息与链接跳转
 */
public class DeviceUtils {
    /**
     * These codes are the public return values of getNetworkType, so callers rely on the numbers 0
     * to 5 staying the same.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_OTHER = 5;

    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return 0 无网络，1 WIFI，2 2G，3 3G，4 4G，5 其他
     */
    public static int getNetworkType(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as none before the type is
        // looked at.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are grouped into generations. For example, HSPA returns 3 and LTE
            // returns 4; a mobile subtype not listed here falls through.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_4G;
            }
        }
        // Reached for connection types other than Wi-Fi and mobile, and for mobile subtypes that
        // are not listed, so an unknown connection reports 5 rather than 0.
        return NETWORK_OTHER;
    }

    /**
     * 推送或弹窗带来的链接：本应用链接（demoapp://www.demo.example/native?name=home&tab=2）
     * 回到首页，参数作为 extras 交给 MainActivity.onNewIntent；其余链接用内置网页打开
     */
    public static void handleUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        // Only the path decides whether a link is native. A /native link whose name is not "home"
        // starts nothing, and it never reaches the web view either.
        if ("/native".equals(uri.getPath())) {
            if ("home".equals(uri.getQueryParameter("name"))) {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity that is already
                // running, which then receives the extras in onNewIntent instead of a new instance
                // being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Every query parameter, including name itself, is copied as a String extra. For
                // name=home&tab=2 the extras are name="home" and tab="2".
                for (String key : uri.getQueryParameterNames()) {
                    intent.putExtra(key, uri.getQueryParameter(key));
                }
                activity.startActivity(intent);
            }
        } else {
            openUrl(activity, url);
        }
    }

    /**
     * The web view is opened with an empty title.
     */
    public static void openUrl(Context context, String url) {
        WebViewActivity.start(context, "", url);
    }
}
