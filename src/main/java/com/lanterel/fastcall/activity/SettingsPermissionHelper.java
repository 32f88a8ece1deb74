/*
 * Runs the runtime request for external storage write access for UserSettingsActivity.
 * requestPermissions grants at once if the permission is held, asks the activity to show a storage
 * rationale with a callback, or opens the system dialog. handleRequestResult then maps the
 * system's answer to the activity's grant, denied or never-ask-again handler. Unlike the profile
 * flow, a plain denial and a cancelled rationale both end in onStoragePermissionDenied.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class SettingsPermissionHelper {
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * handleRequestResult reacts only to results that carry this code.
     */
    private static final int REQUEST_CODE = 9;

    private SettingsPermissionHelper() {}

    static void requestPermissions(UserSettingsActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.grantStoragePermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showStorageRationale(new SettingsPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    static void handleRequestResult(UserSettingsActivity activity, int requestCode, int[] grantResults) {
        // Other request codes match no case and are ignored.
        switch (requestCode) {
            case REQUEST_CODE:
                // Apps targeting below Android M cannot request a missing permission at runtime
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.onStoragePermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.grantStoragePermission();
                } else {
                    // A denial with no rationale to show is read as never-ask-again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        activity.onStorageNeverAskAgain();
                    } else {
                        activity.onStoragePermissionDenied();
                    }
                }
        }
    }

    /**
     * Passed to showStorageRationale. proceed reopens the system dialog with the same code, and
     * cancel reports a denial. The activity is held weakly, so neither method does anything after
     * it is collected.
     */
    private static final class SettingsPermissionCallback implements PermissionRequest {
        private final WeakReference<UserSettingsActivity> activityRef;

        private SettingsPermissionCallback(UserSettingsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            UserSettingsActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }

        @Override
        public void cancel() {
            UserSettingsActivity activity = activityRef.get();
            if (activity != null) {
                activity.onStoragePermissionDenied();
            }
        }
    }
}
