/*
 * Opens the image picker of UserAlbumActivity once storage, microphone and camera permission are
 * all held. Without them, the activity either gets a callback through proceedWithPermission to
 * drive its rationale UI, or the system is prompted with REQUEST_CODE. The system's reply must be
 * forwarded to onRequestPermissionsResult, which re-shows the rationale on an ordinary denial and
 * calls showPermissionDenied when asking again is blocked.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserAlbumPermissions {

    /**
     * Value 6, the code the system echoes back. The switch ignores every other code.
     */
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
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openImagePicker();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            // The activity keeps this callback while it explains the need. Calling proceed
            // re-prompts the system, and calling cancel shows the rationale again.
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
                // Apps targeting below API 23 are judged by the current permission state rather
                // than the grant array. A missing permission re-shows the rationale.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.showPermissionRationale();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.openImagePicker();
                    } else {
                        // No rationale after a refusal means the prompt is suppressed for good, so
                        // showPermissionDenied is used instead of repeating the rationale.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                            activity.showPermissionDenied();
                        } else {
                            activity.showPermissionRationale();
                        }
                    }
                }
                break;
        }
    }

    private static final class UserAlbumPermissionCallback implements PermissionRequest {

        /**
         * Weak so that a long-lived rationale dialog does not keep the activity in memory. A
         * collected activity turns proceed and cancel into no-ops.
         */
        private final WeakReference<UserAlbumActivity> userAlbumActivityRef;

        private UserAlbumPermissionCallback(UserAlbumActivity userAlbumActivity) {
            userAlbumActivityRef = new WeakReference<>(userAlbumActivity);
        }

        @Override
        public void proceed() {
            UserAlbumActivity userAlbumActivity = userAlbumActivityRef.get();
            if (userAlbumActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(userAlbumActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            UserAlbumActivity userAlbumActivity = userAlbumActivityRef.get();
            if (userAlbumActivity == null) {
                return;
            }
            userAlbumActivity.showPermissionRationale();
        }
    }
}
