package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import e.a.g_2;
import e.a.h;

final class GirlVerifyPermissions {

    private static final int REQUEST_CODE = 0;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private GirlVerifyPermissions() {

    }

    /**
     * 请求权限
     */
    static void requestPermissions(GirlVerify_BaseActiviy activity) {

        if (h.a((Context) activity, PERMISSIONS)) {


            activity.onPermissionsGranted();
        } else if (h.a(activity, PERMISSIONS)) {


            activity.onPermissionRationale(new GirlVerifyPermissionCallback(activity));
        } else {


            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理请求权限回调
     */
    static void onRequestPermissionsResult(GirlVerify_BaseActiviy activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (h.a(activity) < 23 && !h.a((Context) activity, PERMISSIONS)) {


                    activity.showPermissionDeniedDialog();
                } else {
                    if (h.a(grantResults)) {

                        activity.onPermissionsGranted();
                    } else {
                        if (!h.a(activity, PERMISSIONS)) {


                            activity.showPermissionNeverAskDialog();
                        } else {

                            activity.showPermissionDeniedDialog();
                        }
                    }
                }
                break;
        }
    }

    private static final class GirlVerifyPermissionCallback implements g_2 {

        private final WeakReference<GirlVerify_BaseActiviy> activityRef;

        private GirlVerifyPermissionCallback(GirlVerify_BaseActiviy Activity) {
            activityRef = new WeakReference<>(Activity);
        }

        @Override
        public void a() {
            GirlVerify_BaseActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(Activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void b() {
            GirlVerify_BaseActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            Activity.showPermissionDeniedDialog();
        }
    }
}
