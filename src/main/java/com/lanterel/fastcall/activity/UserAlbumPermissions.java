package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import e.a.g_2;
import e.a.h;

final class UserAlbumPermissions {

    private static final int REQUEST_CODE = 6;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private UserAlbumPermissions() {

    }

    /**
     * 请求权限
     */
    static void requestPermissions(UserAlbumActivity activity) {
        if (h.a((Context) activity, PERMISSIONS)) {
            activity.openImagePicker();
        } else if (h.a(activity, PERMISSIONS)) {
            activity.proceedWithPermission(new UserAlbumPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理权限请求回调
     */
    static void onRequestPermissionsResult(UserAlbumActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (h.a(activity) < 23 && !h.a((Context) activity, PERMISSIONS)) {
                    activity.showPermissionRationale();
                } else {
                    if (h.a(grantResults)) {
                        activity.openImagePicker();
                    } else {
                        if (!h.a(activity, PERMISSIONS)) {
                            activity.showPermissionDenied();
                        } else {
                            activity.showPermissionRationale();
                        }
                    }
                }
                break;
        }
    }

    private static final class UserAlbumPermissionCallback implements g_2 {

        private final WeakReference<UserAlbumActivity> userAlbumActivityRef;

        private UserAlbumPermissionCallback(UserAlbumActivity userAlbumActivity) {
            userAlbumActivityRef = new WeakReference<>(userAlbumActivity);
        }

        @Override
        public void a() {
            UserAlbumActivity userAlbumActivity = userAlbumActivityRef.get();
            if (userAlbumActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(userAlbumActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void b() {
            UserAlbumActivity userAlbumActivity = userAlbumActivityRef.get();
            if (userAlbumActivity == null) {
                return;
            }
            userAlbumActivity.showPermissionRationale();
        }
    }
}
