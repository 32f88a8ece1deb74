/*
 * Runs the audio, camera and storage runtime permission check for PickupMainFragment under request
 * code 12. It grants at once, shows a rationale, or requests from the system. Unlike the other two
 * pickup helpers, it handles every kind of denial with the same showDeniedDialog call.
 */
package com.lanterel.fastcall.fragment;

import android.content.Context;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class PickupPermissions {
  private static final int REQUEST_CODE = 12;

  /**
   * The order does not matter to the checks, since hasSelfPermissions and verifyPermissions need
   * every entry granted.
   */
  private static final String[] PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private PickupPermissions() {
  }

  static void startWithPermissionCheck(PickupMainFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
      target.onPermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSIONS)) {
      target.showRationale(new PickupPermissions.PickupPermissionCallback(target));
    } else {
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(PickupMainFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
        // The old-SDK case, never-ask-again and an ordinary denial all end in showDeniedDialog, so
        // the fragment cannot tell which of them occurred.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
          target.showDeniedDialog();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSIONS)) {
          target.showDeniedDialog();
        } else {
          target.showDeniedDialog();
        }
        break;
      default:
        break;
    }
  }

  private static final class PickupPermissionCallback implements PermissionRequest {
    /**
     * Weak so the rationale dialog does not keep the fragment alive. A collected fragment makes
     * proceed and cancel do nothing.
     */
    private final WeakReference<PickupMainFragment> fragmentRef;

    private PickupPermissionCallback(PickupMainFragment target) {
      fragmentRef = new WeakReference<>(target);
    }

    public void proceed() {
      PickupMainFragment target = fragmentRef.get();
      if (target == null) return;
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void cancel() {
      PickupMainFragment target = fragmentRef.get();
      if (target == null) return;
      target.showDeniedDialog();
    }
  }
}
