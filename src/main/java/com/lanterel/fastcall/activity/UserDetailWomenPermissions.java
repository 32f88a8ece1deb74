/*
 * Makes callAfterPermission in UserDetailWomenActivity wait until microphone, camera and storage
 * permission are all granted. requestPermissions calls it directly, hands handlePermissionRequest
 * a callback when a rationale is due, or prompts the system with REQUEST_CODE. The activity must
 * pass the system answer to onRequestPermissionsResult: a grant calls callAfterPermission, an
 * ordinary refusal calls onPermissionDenied, and a permanent one calls showPermissionDenied.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserDetailWomenPermissions {

    /**
     * Value 7. Only results carrying this code are handled by the switch below, and it differs
     * from the other helpers' codes.
     */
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
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.callAfterPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            // Used when the user has refused before. The activity decides when to call proceed,
            // which re-prompts, or cancel, which reports a denial.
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
                // When targeting below API 23 the grant array is not trusted for the outcome. The
                // actual permission state is checked, and any gap is a denial.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.onPermissionDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.callAfterPermission();
                    } else {
                        // Without a rationale after a refusal, the system will not show the prompt
                        // again, so the activity gets the permanent-denial path.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                            activity.showPermissionDenied();
                        } else {
                            activity.onPermissionDenied();
                        }
                    }
                }
                break;
        }
    }

    private static final class UserDetailWomenPermissionCallback implements PermissionRequest {

        /**
         * Weak reference, so pending rationale UI does not keep the activity alive. If it was
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<UserDetailWomenActivity> userDetalWomenActivityRef;

        private UserDetailWomenPermissionCallback(UserDetailWomenActivity userDetailWomenActivity) {
            userDetalWomenActivityRef = new WeakReference<>(userDetailWomenActivity);
        }

        @Override
        public void proceed() {
            UserDetailWomenActivity userDetailWomenActivity = userDetalWomenActivityRef.get();
            if (userDetailWomenActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(userDetailWomenActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            UserDetailWomenActivity userDetailWomenActivity = userDetalWomenActivityRef.get();
            if (userDetailWomenActivity == null) {
                return;
            }
            userDetailWomenActivity.onPermissionDenied();
        }
    }
}
