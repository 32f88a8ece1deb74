/*
 * Starts the system camera app to take a photo. The result comes back to the calling activity.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 调起系统相机拍照
 */
public class CameraHelper {
    private static final int REQUEST_CODE_CAMERA = 2;

    /**
     * context must actually be an Activity, or the cast throws ClassCastException. The photo
     * result arrives in that activity's onActivityResult with request code 2.
     */
    public static void openCamera(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
}
