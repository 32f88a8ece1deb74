/*
 * Lazily created singleton that keeps the App. On setFilter it updates the App's live filter and
 * saves it to preferences.
 */
package com.lanterel.fastcall.faceunity;

import android.content.Context;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.AppPreferences;

/**
 * 美颜设置：保存当前的美颜参数，之后创建或恢复的预览（FaceUnityRenderer）都用它
 */
public class FaceUnityManager {
    private static FaceUnityManager instance;
    private App app;

    private FaceUnityManager(Context context) {
        // The application context must be an App, or the cast throws.
        this.app = (App) context.getApplicationContext();
    }

    public static synchronized FaceUnityManager getInstance(Context context) {
        if (instance == null) {
            instance = new FaceUnityManager(context);
        }
        return instance;
    }

    public void setFilter(LiveFilterEntity entity) {
        app.updateLiveFilter(entity);
        AppPreferences.getInstance().saveBeautyFilter(entity);
    }
}
