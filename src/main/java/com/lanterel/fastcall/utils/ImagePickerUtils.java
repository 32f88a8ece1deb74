/*
 * Helpers for camera capture. One picks an output file, and the other resolves the captured
 * image's uri string after the camera returns.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 拍照 / 相册取图
 */
public class ImagePickerUtils {

    /**
     * 拍照输出文件
     */
    public static File createPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "fastcall/photo");
        // Returns null when the folder is missing and cannot be created. Only the path is returned
        // here; the file itself is not created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond timestamp in the name keeps successive photos from overwriting each
        // other.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 拍照返回后取图片的 uri：相机返回了 uri 就用它，否则用拍照前指定的输出文件
     */
    public static String getImagePath(Activity activity, Intent data, String photoPath) {
        Uri uri = data != null ? data.getData() : null;
        if (uri != null) {
            return uri.toString();
        }
        if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
            return Uri.fromFile(new File(photoPath)).toString();
        }
        return null;
    }
}
