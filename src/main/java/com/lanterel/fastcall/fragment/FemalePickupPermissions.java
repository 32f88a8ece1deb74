/*
 * Runs a runtime check for three permissions (audio recording, camera and external storage
 * writing) on behalf of FemalePickupFragment, and reports each outcome back to that fragment.
 * startWithPermissionCheck either reports success at once, hands a rationale request to the
 * fragment, or asks the system. The fragment must pass its permission result here, where a result
 * carrying this request code is sorted into granted, denied or never-ask-again. The rationale
 * callback reuses the same permission list and request code.
 */
package com.lanterel.fastcall.fragment;

import android.content.Context;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class FemalePickupPermissions {
  /**
   * Tags the system request so its result can be told apart in onRequestPermissionsResult, where
   * any other code falls through the switch untouched.
   */
  private static final int REQUEST_CODE = 10;

  private static final String[] PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private FemalePickupPermissions() {
  }

  static void startWithPermissionCheck(FemalePickupFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
      target.onPermissionsGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSIONS)) {
      target.showRationaleForPermissions(new FemalePickupPermissions.FemalePermissionCallback(target));
    } else {
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(FemalePickupFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
        // Below target SDK 23 the grant array is not relied on, so the permissions actually held
        // are checked instead.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
          target.showPermissionDeniedDialog();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionsGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSIONS)) {
          target.showNeverAskAgainDialog();
        } else {
          target.showPermissionDeniedDialog();
        }
        break;
      default:
        break;
    }
  }

  private static final class FemalePermissionCallback implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale dialog from holding a destroyed fragment, and
     * proceed and cancel do nothing once the fragment is collected.
     */
    private final WeakReference<FemalePickupFragment> fragmentRef;

    private FemalePermissionCallback(FemalePickupFragment target) {
      fragmentRef = new WeakReference<>(target);
    }

    public void proceed() {
      FemalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void cancel() {
      FemalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.showPermissionDeniedDialog();
    }
  }
}
