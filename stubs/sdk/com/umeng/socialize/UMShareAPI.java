// Stand-in for Umeng share (com.umeng.umsdk:share-core, not served). WeChat sign-in is a host: getPlatformInfo answers
// with the WeChat profile given as JSON in the system property "fastcall.wxProfile" (e.g. {"uid":"...","name":"..."}),
// and with onCancel when it is not set (the user backed out of WeChat). isInstall asks the package manager whether
// the platform's app is installed. Callbacks come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMShareAPI {

    /** 微信资料的设置项（JSON） */
    private static final String WX_PROFILE_PROPERTY = "fastcall.wxProfile";
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * 授权并获取用户资料
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        // The profile comes only from the system property and only for WEIXIN, so every other
        // platform gets onCancel, where Umeng would run that platform's authorization.
        final String profile = platform == SHARE_MEDIA.WEIXIN ? System.getProperty(WX_PROFILE_PROPERTY) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(profile);
                    Map<String, String> data = new HashMap<>();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        data.put(key, json.optString(key));
                    }
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                } catch (JSONException e) {
                    listener.onError(platform, ACTION_GET_PROFILE, e);
                }
            }
        });
    }

    /**
     * 删除授权：这里不保存授权，直接完成
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * Empty here; in Umeng this passes the platform app's result back to the pending listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 该平台的客户端是否已安装
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(activity, platform);
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(packageName(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 该平台客户端的包名
     */
    static String packageName(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
    }
}
