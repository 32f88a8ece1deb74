/*
 * Gets microphone, camera and storage permission for MessageDetailActivity and calls
 * onPermissionGranted, onPermissionDenied or onPermissionNeverAsk depending on the result. The
 * first call either succeeds at once, defers to the activity's rationale UI through a callback, or
 * prompts the system with REQUEST_CODE. The activity must route the system's answer back into
 * onRequestPermissionsResult for the flow to finish.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MessageDetailPermissions {

    /**
     * Value 4. The switch below reacts only to this code, so results of any other request are
     * ignored here.
     */
    private static final int REQUEST_CODE = 4;

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private MessageDetailPermissions() {

    }

    /**
     * 请求权限
     */
    static void requestPermissions(MessageDetailActivity activity) {

        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {


            activity.onPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {


            activity.onPermissionRationale(new MessageDetailPermissionCallback(activity));
        } else {


            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理权限申请回调
     */
    static void onRequestPermissionsResult(MessageDetailActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Below target API 23 the grant array is not consulted. If any of the three
                // permissions is still missing, the outcome is a denial.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {


                    activity.onPermissionDenied();
                } else {
                    // True only when every entry in the array is a grant, so a single refused
                    // permission is enough to take the denial branches.
                    if (PermissionUtils.verifyPermissions(grantResults)) {

                        activity.onPermissionGranted();
                    } else {
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {


                            activity.onPermissionNeverAsk();
                        } else {

                            activity.onPermissionDenied();
                        }
                    }
                }
                break;
        }
    }

    private static final class MessageDetailPermissionCallback implements PermissionRequest {

        /**
         * Weak so the pending rationale does not pin the activity. A cleared reference makes
         * proceed and cancel return without effect.
         */
        private final WeakReference<MessageDetailActivity> activityRef;

        private MessageDetailPermissionCallback(MessageDetailActivity MessageDetailActivity) {
            activityRef = new WeakReference<>(MessageDetailActivity);
        }

        @Override
        public void proceed() {
            MessageDetailActivity messageDetailActivity = activityRef.get();
            if (messageDetailActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(messageDetailActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            MessageDetailActivity messageDetailActivity = activityRef.get();
            if (messageDetailActivity == null) {
                return;
            }
            messageDetailActivity.onPermissionDenied();
        }
    }
}
