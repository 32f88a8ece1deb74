/*
 * Starts app-wide services at launch: init sets up the shared media player with a context and
 * forces creation of the call message monitor singleton.
 */
package com.lanterel.fastcall.utils.sdk;

import android.content.Context;

import com.lanterel.fastcall.common.MediaPlayerManager;
import com.lanterel.fastcall.utils.call.CallMessageMonitor;

/**
 * 启动时初始化应用级服务（App.onCreate / App.initAppServices 在主线程调用）：
 * 七牛播放器（视频播放共用一个），私聊计费监听（其 Handler 须建在主线程）
 */
public class AppInitializer {

    private static AppInitializer instance;

    public static AppInitializer getInstance() {
        synchronized (AppInitializer.class) {
            if (instance == null) {
                instance = new AppInitializer();
            }
        }
        return instance;
    }

    public void init(Context context) {
        MediaPlayerManager.getInstance().init(context);
        // Called only for its side effect of creating the singleton here, on the thread running
        // init.
        CallMessageMonitor.getInstance();
    }
}
