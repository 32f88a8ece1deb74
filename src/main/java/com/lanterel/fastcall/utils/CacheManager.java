package com.lanterel.fastcall.utils;

import android.text.TextUtils;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.network.RetrofitClient;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import okhttp3.HttpUrl;

/**
 * 全局缓存：七牛上传、七牛文件域名、市场审核开关
 */
public class CacheManager {

    private static CacheManager instance;

    public UploadManager uploadManager;

    public static CacheManager getInstance() {
        synchronized (CacheManager.class) {
            if (instance == null) {
                instance = new CacheManager();
            }
        }
        return instance;
    }

    private CacheManager() {
        // 上传地址跟随服务端地址
        HttpUrl url = HttpUrl.parse(RetrofitClient.getBaseUrl());
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{url.host() + ":" + url.port()}))
                .build();
        uploadManager = new UploadManager(config);
        // 上传日志不上报七牛
        com.qiniu.android.collect.Config.isUpload = false;
    }

    /**
     * 市场审核中（闪屏页存的 is_tab_show 不为 yes）返回 "yes"：隐藏闪配、通话、礼物和收益
     */
    public String getAuditFlag() {
        String show = SharedPrefUtils.getString(App.getInstance(), "is_tab_show", "no");
        return TextUtils.equals("yes", show) ? "no" : "yes";
    }

    /**
     * 七牛文件的完整地址：路径前加上闪屏页存的七牛域名，完整地址原样返回
     */
    public String getFullUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        String host = SharedPrefUtils.getString(App.getInstance(), "QINIU_HOST", "");
        return host.endsWith("/") ? host + path : host + "/" + path;
    }
}
