package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import e.a.g_2;
import e.a.h;

final class ReportPermissions {

    private static final int REQUEST_CODE = 5;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private ReportPermissions() {

    }

    /**
     * 请求权限
     */
    static void requestPermissions(ReportActivity activity) {
        if (h.a((Context) activity, PERMISSIONS)) {
            activity.openAlbum();
        } else if (h.a(activity, PERMISSIONS)) {
            activity.handlePermissionRequest(new ReportPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理权限申请回调
     */
    static void onRequestPermissionsResult(ReportActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (h.a(activity) < 23 && !h.a((Context) activity, PERMISSIONS)) {
                    activity.showRationaleDialog();
                } else {
                    if (h.a(grantResults)) {
                        activity.openAlbum();
                    } else {
                        if (!h.a(activity, PERMISSIONS)) {
                            activity.showDeniedDialog();
                        } else {
                            activity.showRationaleDialog();
                        }
                    }
                }
                break;
        }
    }

    private static final class ReportPermissionCallback implements g_2 {

        private final WeakReference<ReportActivity> reportActivityRef;

        private ReportPermissionCallback(ReportActivity reportActivity) {
            reportActivityRef = new WeakReference<>(reportActivity);
        }

        @Override
        public void a() {
            ReportActivity reportActivity = reportActivityRef.get();
            if (reportActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(reportActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void b() {
            ReportActivity reportActivity = reportActivityRef.get();
            if (reportActivity == null) {
                return;
            }
            reportActivity.showRationaleDialog();
        }
    }
}
