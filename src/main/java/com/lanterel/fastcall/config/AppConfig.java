/*
 * Paths are built when the class loads, so App.getInstance() must already return the app; for
 * example, <cache>/record/auth_record.mp4.
 */
package com.lanterel.fastcall.config;

import com.lanterel.fastcall.app.App;

public class AppConfig {
    /** 认证视频录制的缓存目录 */
    public static final String RECORD_CACHE_DIR = App.getInstance().getCacheDir().getPath() + "/record";
    /** 认证视频录制完成后的文件 */
    public static final String RECORD_FILE_PATH = RECORD_CACHE_DIR + "/auth_record.mp4";
}
