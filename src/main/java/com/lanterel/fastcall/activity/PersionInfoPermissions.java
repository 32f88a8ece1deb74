/*
 * Guards the image selector of GirlVerify_PersionInfoActiviy behind storage, microphone and camera
 * permission: openImageSelector runs only once all three are granted. Denials, including a
 * cancelled rationale, lead back to showRationaleDialog, while a permanent refusal shows
 * showNeverAskDialog. The activity starts with requestPermissions and must forward the system
 * result to onRequestPermissionsResult.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersionInfoPermissions {

    /**
     * Value 1. Results arriving with any other code skip the switch in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private PersionInfoPermissions() {

    }

    /**
     * 请求权限
     */
    static void requestPermissions(GirlVerify_PersionInfoActiviy activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openImageSelector();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            // A permission was refused before, so the activity shows its own explanation and later
            // calls proceed or cancel on the callback passed here.
            activity.retryPermission(new PersionInfoPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理权限申请的回调
     */
    static void onRequestPermissionsResult(GirlVerify_PersionInfoActiviy activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.showRationaleDialog();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.openImageSelector();
                    } else {
                        // After a refusal, the system no longer asking for a rationale means never
                        // ask again was chosen, so a different dialog from the retry prompt is
                        // shown.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                            activity.showNeverAskDialog();
                        } else {
                            activity.showRationaleDialog();
                        }
                    }
                }
                break;
        }
    }

    private static final class PersionInfoPermissionCallback implements PermissionRequest {

        /**
         * Weak reference, so the callback held by the rationale UI cannot keep a finished activity
         * alive. If the activity was collected, proceed and cancel return at once.
         */
        private final WeakReference<GirlVerify_PersionInfoActiviy> imageActivityRef;

        private PersionInfoPermissionCallback(GirlVerify_PersionInfoActiviy imageActivity) {
            imageActivityRef = new WeakReference<>(imageActivity);
        }

        @Override
        public void proceed() {
            GirlVerify_PersionInfoActiviy imageActivity = imageActivityRef.get();
            if (imageActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(imageActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            GirlVerify_PersionInfoActiviy imageActivity = imageActivityRef.get();
            if (imageActivity == null) {
                return;
            }
            imageActivity.showRationaleDialog();
        }
    }
}
