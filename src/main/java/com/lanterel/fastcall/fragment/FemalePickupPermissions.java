package com.lanterel.fastcall.fragment;

import android.content.Context;

import e.a.g_2;
import e.a.h;

import java.lang.ref.WeakReference;

final class FemalePickupPermissions {
  private static final int REQUEST_CODE = 10;

  private static final String[] PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private FemalePickupPermissions() {
  }

  static void startWithPermissionCheck(FemalePickupFragment target) {
    if (h.a((Context) target.getActivity(), PERMISSIONS)) {
      target.onPermissionsGranted();
    } else if (h.a(target.getActivity(), PERMISSIONS)) {
      target.showRationaleForPermissions(new FemalePickupPermissions.FemalePermissionCallback(target));
    } else {
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(FemalePickupFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
        if (h.a(target.getActivity()) < 23 && !h.a((Context) target.getActivity(), PERMISSIONS)) {
          target.showPermissionDeniedDialog();
        } else if (h.a(grantResults)) {
          target.onPermissionsGranted();
        } else if (!h.a(target.getActivity(), PERMISSIONS)) {
          target.showNeverAskAgainDialog();
        } else {
          target.showPermissionDeniedDialog();
        }
        break;
      default:
        break;
    }
  }

  private static final class FemalePermissionCallback implements g_2 {
    private final WeakReference<FemalePickupFragment> fragmentRef;

    private FemalePermissionCallback(FemalePickupFragment target) {
      fragmentRef = new WeakReference<>(target);
    }

    public void a() {
      FemalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void b() {
      FemalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.showPermissionDeniedDialog();
    }
  }
}
