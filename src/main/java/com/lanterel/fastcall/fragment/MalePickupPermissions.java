/*
 * Applies the same three-permission runtime check to MalePickupFragment, using request code 11 and
 * that fragment's own callback names. When permissions are already held it calls
 * onPermissionGranted. When a rationale is due it passes a weakly held callback to
 * proceedPermissionRationale. Otherwise it asks the system directly. The fragment forwards the
 * system result to onRequestPermissionsResult, which picks granted, denied or never-ask-again.
 */
package com.lanterel.fastcall.fragment;

import android.content.Context;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class MalePickupPermissions {
  /**
   * Must stay distinct from the other permission helpers' codes so a result is handled only by the
   * helper that made the request.
   */
  private static final int REQUEST_CODE = 11;

  private static final String[] PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MalePickupPermissions() {
  }

  static void startWithPermissionCheck(MalePickupFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
      target.onPermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSIONS)) {
      target.proceedPermissionRationale(new MalePickupPermissions.MalePermissionCallback(target));
    } else {
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(MalePickupFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
        // On a target below SDK 23 a failed direct check counts as a denial, whatever the grant
        // array holds.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
          target.onPermissionDenied();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSIONS)) {
          // A denial with no rationale available is reported separately, so the fragment can send
          // the user to settings rather than asking again.
          target.onPermissionNeverAskAgain();
        } else {
          target.onPermissionDenied();
        }
        break;
      default:
        break;
    }
  }

  private static final class MalePermissionCallback implements PermissionRequest {
    /**
     * Held weakly; if the fragment is gone when the user answers the rationale, both actions do
     * nothing.
     */
    private final WeakReference<MalePickupFragment> fragmentRef;

    private MalePermissionCallback(MalePickupFragment target) {
      fragmentRef = new WeakReference<>(target);
    }

    public void proceed() {
      MalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void cancel() {
      MalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
