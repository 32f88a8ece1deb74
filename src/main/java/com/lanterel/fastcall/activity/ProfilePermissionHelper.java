/*
 * Runs the runtime request for camera, audio recording and external storage write access for
 * UserProfileActivity. requestPermissions does one of three things: it reports an existing grant,
 * it lets the activity show a rationale with a callback that can continue or drop the request, or
 * it asks the system directly. The system's answer comes back through handleRequestResult, which
 * sends it to the activity's granted, rationale or never-ask-again handler. Both paths use the
 * same permission array and request code.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class ProfilePermissionHelper {
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * handleRequestResult acts only on results that carry this code.
     */
    private static final int REQUEST_CODE = 8;

    private ProfilePermissionHelper() {}

    static void requestPermissions(UserProfileActivity activity) {
        // All three permissions must already be held to take the granted path. If any one is
        // missing, the flow moves on to the rationale check.
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.onCameraPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.proceedPermissionRequest(new ProfilePermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    static void handleRequestResult(UserProfileActivity activity, int requestCode, int[] grantResults) {
        // Any other request code falls through the switch and nothing happens.
        switch (requestCode) {
            case REQUEST_CODE:
                // Apps targeting below Android M cannot request a missing permission at runtime
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.showPermissionRationale();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onCameraPermissionGranted();
                } else {
                    // A denial with no rationale left to show is treated as the user having chosen
                    // never to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        activity.onPermissionNeverAskAgain();
                    } else {
                        activity.showPermissionRationale();
                    }
                }
        }
    }

    /**
     * The activity receives this while it shows its rationale and calls proceed to open the system
     * dialog or cancel to fall back to the rationale handler. The reference is weak so a pending
     * callback does not keep a finished activity alive. Both methods do nothing once the activity
     * has been collected.
     */
    private static final class ProfilePermissionCallback implements PermissionRequest {
        private final WeakReference<UserProfileActivity> activityRef;

        private ProfilePermissionCallback(UserProfileActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            UserProfileActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }

        @Override
        public void cancel() {
            UserProfileActivity activity = activityRef.get();
            if (activity != null) {
                activity.showPermissionRationale();
            }
        }
    }
}
