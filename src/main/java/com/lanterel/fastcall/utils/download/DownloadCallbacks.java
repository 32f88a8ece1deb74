package com.lanterel.fastcall.utils.download;

/**
 * 下载回调
 */
public class DownloadCallbacks {

    public interface VoiceDownloadCallback {
        /**
         * 在主线程回调
         *
         * @param path 下载到本地的文件路径
         */
        void onDownloaded(String path);
    }
}
