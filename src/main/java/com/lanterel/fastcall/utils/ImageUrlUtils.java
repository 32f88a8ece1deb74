package com.lanterel.fastcall.utils;

import android.text.TextUtils;

import com.lanterel.fastcall.AppConstants;

/**
 * 图片地址：服务器给的相对路径补全为完整地址
 */
public class ImageUrlUtils {

    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")
                || path.startsWith("file://") || path.startsWith("/")) {
            return path;
        }
        return AppConstants.getBaseUrl() + path;
    }
}
