/*
 * Lets GirlVerify_VideoActiviy open its video recorder only with microphone, camera and storage
 * permission. requestPermissions opens the recorder at once, gives showPermissionRationale a
 * callback, or prompts the system with REQUEST_CODE. The system result must be forwarded to
 * onRequestPermissionsResult, which opens the recorder, calls showPermissionDenied, or calls
 * showNeverAskAgain when the system has stopped asking.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VideoPermissions {

    /**
     * Value 2. Results with any other code pass through the switch with no effect.
     */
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
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openVideoRecorder();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            // The activity shows its explanation and then calls proceed to re-prompt, or cancel to
            // end with showPermissionDenied.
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
                // For targets below API 23 the grant array is not relied on. The live permission
                // check decides, and anything missing is reported as denied.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.showPermissionDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.openVideoRecorder();
                    } else {
                        // A refusal followed by no rationale means never ask again, so the
                        // dedicated dialog is shown rather than the plain denial.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                            activity.showNeverAskAgain();
                        } else {
                            activity.showPermissionDenied();
                        }
                    }
                }
                break;
        }
    }

    private static final class VideoPermissionCallback implements PermissionRequest {

        /**
         * Weak so this callback cannot keep a destroyed activity alive. A cleared reference makes
         * both methods return early.
         */
        private final WeakReference<GirlVerify_VideoActiviy> activityRef;

        private VideoPermissionCallback(GirlVerify_VideoActiviy Activity) {
            activityRef = new WeakReference<>(Activity);
        }

        @Override
        public void proceed() {
            GirlVerify_VideoActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(Activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            GirlVerify_VideoActiviy Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            Activity.showPermissionDenied();
        }
    }
}
