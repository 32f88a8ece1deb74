/*
 * Gives the shared folder for recorded and downloaded voice files, plus a new path for each
 * recording.
 */
package com.lanterel.fastcall.utils;

import android.os.Environment;

import java.io.File;

/**
 * 语音文件存放
 */
public class FileUtils {

    /**
     * 语音文件目录：录制的和下载的语音都放在这里
     */
    public static File getVoiceDir() {
        // The folder sits under external storage, so the app needs storage permission for mkdirs
        // and later writes to succeed.
        File dir = new File(Environment.getExternalStorageDirectory(), "fastcall/voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 新的录音文件
     */
    public static File createVoiceFile() {
        // Only builds the path, named from the current time in milliseconds; no file exists on
        // disk until a recorder writes to it.
        return new File(getVoiceDir(), "record" + System.currentTimeMillis() + ".amr");
    }
}
