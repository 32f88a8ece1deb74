// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: f_2 = PLCameraSetting, f_2.a_2 =
// CAMERA_FACING_ID, f_2.b_2 = CAMERA_PREVIEW_SIZE_LEVEL, f_2.c_2 = CAMERA_PREVIEW_SIZE_RATIO. Which cameras exist is
// asked of android.hardware.Camera (on Robolectric: the cameras a test adds with ShadowCamera).
package com.qiniu.pili.droid.shortvideo;

import android.hardware.Camera;

public class f_2 {

    public enum a_2 {
        CAMERA_FACING_BACK,
        CAMERA_FACING_FRONT,
        CAMERA_FACING_3RD
    }

    public enum b_2 {
        PREVIEW_SIZE_LEVEL_720P
    }

    public enum c_2 {
        RATIO_4_3
    }

    private a_2 cameraId = a_2.CAMERA_FACING_BACK;
    private c_2 sizeRatio;
    private b_2 sizeLevel;

    /**
     * hasCameraFacing：前置、后置按朝向找，第三个按数量
     */
    public static boolean b(a_2 id) {
        if (id == a_2.CAMERA_FACING_3RD) {
            return Camera.getNumberOfCameras() > 2;
        }
        int facing = id == a_2.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /** setCameraId */
    public f_2 a(a_2 id) {
        cameraId = id;
        return this;
    }

    /** setCameraPreviewSizeRatio */
    public f_2 a(c_2 ratio) {
        sizeRatio = ratio;
        return this;
    }

    /** setCameraPreviewSizeLevel */
    public f_2 a(b_2 level) {
        sizeLevel = level;
        return this;
    }
}
