/*
 * Runs the camera, microphone and storage permission check for GirlVerify_BaseActiviy and reports
 * every outcome through that activity's own methods. requestPermissions reports an immediate
 * grant, hands the activity a callback for its rationale UI, or asks the system. The system's
 * answer must then be passed to onRequestPermissionsResult, which acts only when the code matches
 * REQUEST_CODE. The nested callback lets the rationale UI resume or abandon the request later
 * without holding the activity strongly.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GirlVerifyPermissions {

    /**
     * Value 0. The result switch reacts only to this code, and it differs from the codes the
     * sibling helpers in this package use (1 through 7).
     */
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

        // The shortcut needs all three permissions already granted. Otherwise the rationale check
        // runs, and it is true when the system says any of them warrants an explanation.
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {


            activity.onPermissionsGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {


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
                // For apps targeting below API 23 the grant array is not relied on. The live
                // permission state is checked instead, and any permission still missing counts as
                // a denial.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {


                    activity.showPermissionDeniedDialog();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {

                        activity.onPermissionsGranted();
                    } else {
                        // After a refusal, a false rationale answer means the user chose never to
                        // be asked again, so the never-ask dialog replaces the plain denied one.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {


                            activity.showPermissionNeverAskDialog();
                        } else {

                            activity.showPermissionDeniedDialog();
                        }
                    }
                }
                break;
        }
    }

    private static final class GirlVerifyPermissionCallback implements PermissionRequest {

        private final WeakReference<GirlVerify_BaseActiviy> activityRef;

        private GirlVerifyPermissionCallback(GirlVerify_BaseActiviy Activity) {
            activityRef = new WeakReference<>(Activity);
        }

        @Override
        public void proceed() {
            GirlVerify_BaseActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(Activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            GirlVerify_BaseActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            Activity.showPermissionDeniedDialog();
        }
    }
}
