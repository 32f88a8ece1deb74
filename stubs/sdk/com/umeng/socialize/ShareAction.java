// Stand-in for Umeng share (com.umeng.umsdk:share-core, not served). Sharing hands the page to the platform's app, a
// host: share() reports onStart; when that app is installed it is sent the page (ACTION_SEND to its package, the title
// as subject, the page's address as text) and onResult follows, otherwise onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        callback.onStart(platform);
        final boolean installed = UMShareAPI.isInstalled(activity, platform);
        if (installed) {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.packageName(platform))
                    .setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, web.getTitle()).putExtra(Intent.EXTRA_TEXT, web.getUrl()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    callback.onResult(platform);
                } else {
                    callback.onError(platform, new IllegalStateException("没有安装应用"));
                }
            }
        });
    }
}
