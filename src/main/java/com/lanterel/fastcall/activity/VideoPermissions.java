package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import e.a.g_2;
import e.a.h;

final class VideoPermissions {

    private static final int REQUEST_CODE = 2;

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private VideoPermissions() {

    }

    /**
     * 请求录像权限
     */
    static void requestPermissions(GirlVerify_VideoActiviy activity) {
        if (h.a((Context) activity, PERMISSIONS)) {
            activity.openVideoRecorder();
        } else if (h.a(activity, PERMISSIONS)) {
            activity.showPermissionRationale(new VideoPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理请求权限回调
     */
    static void onRequestPermissionsResult(GirlVerify_VideoActiviy activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (h.a(activity) < 23 && !h.a((Context) activity, PERMISSIONS)) {
                    activity.showPermissionDenied();
                } else {
                    if (h.a(grantResults)) {
                        activity.openVideoRecorder();
                    } else {
                        if (!h.a(activity, PERMISSIONS)) {
                            activity.showNeverAskAgain();
                        } else {
                            activity.showPermissionDenied();
                        }
                    }
                }
                break;
        }
    }

    private static final class VideoPermissionCallback implements g_2 {

        private final WeakReference<GirlVerify_VideoActiviy> activityRef;

        private VideoPermissionCallback(GirlVerify_VideoActiviy Activity) {
            activityRef = new WeakReference<>(Activity);
        }

        @Override
        public void a() {
            GirlVerify_VideoActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(Activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void b() {
            GirlVerify_VideoActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            Activity.showPermissionDenied();
        }
    }
}
