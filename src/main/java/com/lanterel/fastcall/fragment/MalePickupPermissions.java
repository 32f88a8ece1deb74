package com.lanterel.fastcall.fragment;

import android.content.Context;

import e.a.g_2;
import e.a.h;

import java.lang.ref.WeakReference;

final class MalePickupPermissions {
  private static final int REQUEST_CODE = 11;

  private static final String[] PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MalePickupPermissions() {
  }

  static void startWithPermissionCheck(MalePickupFragment target) {
    if (h.a((Context) target.getActivity(), PERMISSIONS)) {
      target.onPermissionGranted();
    } else if (h.a(target.getActivity(), PERMISSIONS)) {
      target.proceedPermissionRationale(new MalePickupPermissions.MalePermissionCallback(target));
    } else {
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(MalePickupFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
        if (h.a(target.getActivity()) < 23 && !h.a((Context) target.getActivity(), PERMISSIONS)) {
          target.requestPermission();
        } else if (h.a(grantResults)) {
          target.onPermissionGranted();
        } else if (!h.a(target.getActivity(), PERMISSIONS)) {
          target.onPermissionDenied();
        } else {
          target.requestPermission();
        }
        break;
      default:
        break;
    }
  }

  private static final class MalePermissionCallback implements g_2 {
    private final WeakReference<MalePickupFragment> fragmentRef;

    private MalePermissionCallback(MalePickupFragment target) {
      fragmentRef = new WeakReference<>(target);
    }

    public void a() {
      MalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void b() {
      MalePickupFragment target = fragmentRef.get();
      if (target == null) return;
      target.requestPermission();
    }
  }
}
