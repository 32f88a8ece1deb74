/*
 * Lets ReportActivity open its album only after storage, microphone and camera access are all
 * granted. requestPermissions chooses between opening the album, handing a rationale callback to
 * handlePermissionRequest, or asking the system under REQUEST_CODE. onRequestPermissionsResult
 * then opens the album, shows the rationale dialog again, or shows the denied dialog once the
 * system will not ask again.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ReportPermissions {

    /**
     * Value 5. onRequestPermissionsResult acts only on this code, and it differs from the other
     * helpers' codes in this package.
     */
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
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openAlbum();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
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
                // For targets below API 23 the live permission state decides instead of the grant
                // array. A permission that is still missing leads back to the rationale dialog.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.showRationaleDialog();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.openAlbum();
                    } else {
                        // False here after a refusal signals never ask again, which is why
                        // showDeniedDialog is used rather than showRationaleDialog.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                            activity.showDeniedDialog();
                        } else {
                            activity.showRationaleDialog();
                        }
                    }
                }
                break;
        }
    }

    private static final class ReportPermissionCallback implements PermissionRequest {

        /**
         * Weak reference: if ReportActivity is gone by the time the rationale is answered, proceed
         * and cancel simply return.
         */
        private final WeakReference<ReportActivity> reportActivityRef;

        private ReportPermissionCallback(ReportActivity reportActivity) {
            reportActivityRef = new WeakReference<>(reportActivity);
        }

        @Override
        public void proceed() {
            ReportActivity reportActivity = reportActivityRef.get();
            if (reportActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(reportActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            ReportActivity reportActivity = reportActivityRef.get();
            if (reportActivity == null) {
                return;
            }
            reportActivity.showRationaleDialog();
        }
    }
}
