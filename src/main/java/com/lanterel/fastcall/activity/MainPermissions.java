/*
 * Asks for external-storage write access for MainActivity and maps each outcome to one of its
 * storage callbacks: granted, denied or never ask again. A request that reaches the system must
 * have its result passed back into onRequestPermissionsResult, which ignores any other request
 * code. In the rationale case, MainActivity instead gets a callback whose proceed or cancel
 * finishes the flow.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissions {

    /**
     * Value 3, distinct from the other helpers' codes, so results meant for another request fall
     * through the switch untouched.
     */
    private static final int REQUEST_CODE = 3;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private MainPermissions() {

    }

    /**
     * 请求存储权限
     */
    static void requestPermissions(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showStorageRationale(new MainPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * 处理请求权限回调
     */
    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // With a target below API 23 the grant array is not relied on. The live permission
                // check decides, and a missing grant is reported as a plain denial.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.onStoragePermissionDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.onStoragePermissionGranted();
                    } else {
                        // A refusal with no rationale to show means the system will no longer
                        // prompt, so the never-ask callback is used.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                            activity.onStorageNeverAskAgain();
                        } else {
                            activity.onStoragePermissionDenied();
                        }
                    }
                }
                break;
        }
    }

    private static final class MainPermissionCallback implements PermissionRequest {

        /**
         * Held weakly so a rationale dialog that outlives MainActivity does not keep it alive. If
         * the activity was collected, proceed and cancel do nothing.
         */
        private final WeakReference<MainActivity> activityRef;

        private MainPermissionCallback(MainActivity Activity) {
            activityRef = new WeakReference<>(Activity);
        }

        @Override
        public void proceed() {
            MainActivity Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(Activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            MainActivity Activity = activityRef.get();
            if (Activity == null) {
                return;
            }
            Activity.onStoragePermissionDenied();
        }
    }
}
