package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import e.a.g_2;
import e.a.h;

final class UserDetailWomenPermissions {

    private static final int REQUEST_CODE = 7;

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private UserDetailWomenPermissions() {

    }

    /**
     * 请求权限
     */
    static void requestPermissions(UserDetailWomenActivity activity) {
        if (h.a((Context) activity, PERMISSIONS)) {
            activity.callAfterPermission();
        } else if (h.a(activity, PERMISSIONS)) {
            activity.handlePermissionRequest(new UserDetailWomenPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理权限请求回调
     */
    static void onRequestPermissionsResult(UserDetailWomenActivity activity, int requestCode, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE:
                if (h.a(activity) < 23 && !h.a((Context) activity, PERMISSIONS)) {
                    activity.onPermissionDenied();
                } else {
                    if (h.a(grantResults)) {
                        activity.callAfterPermission();
                    } else {
                        if (!h.a(activity, PERMISSIONS)) {
                            activity.showPermissionDenied();
                        } else {
                            activity.onPermissionDenied();
                        }
                    }
                }
                break;
        }
    }

    private static final class UserDetailWomenPermissionCallback implements g_2 {

        private final WeakReference<UserDetailWomenActivity> userDetalWomenActivityRef;

        private UserDetailWomenPermissionCallback(UserDetailWomenActivity userDetailWomenActivity) {
            userDetalWomenActivityRef = new WeakReference<>(userDetailWomenActivity);
        }

        @Override
        public void a() {
            UserDetailWomenActivity userDetailWomenActivity = userDetalWomenActivityRef.get();
            if (userDetailWomenActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(userDetailWomenActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void b() {
            UserDetailWomenActivity userDetailWomenActivity = userDetalWomenActivityRef.get();
            if (userDetailWomenActivity == null) {
                return;
            }
            userDetailWomenActivity.onPermissionDenied();
        }
    }
}
