// Stand-in for the FaceUnity Nama SDK (vendor jar + native libraries, not served): only the calls of the app's
// faceunity/FaceUnityRenderer. The SDK is a GL renderer (device); this stand-in has no GL and draws nothing.
// fuSetup fails (returns 0) without the face model data or with a blank certificate (no byte set), as the SDK does
// without a valid licence; it can't check a vendor signature beyond that. Items are created only after a successful
// setup. fuDualInputToTexture hands back the input texture: frames pass through untouched.
package com.faceunity.wrapper;

import java.util.HashSet;
import java.util.Set;

public class faceunity {

    private static boolean ready;
    private static final Set<Integer> items = new HashSet<>();
    private static int nextItem = 1;

    /** 初始化：人脸模型、AR 数据（可为空）、证书；成功返回非 0 */
    public static synchronized int fuSetup(byte[] v3data, byte[] ardata, byte[] authdata) {
        ready = v3data != null && v3data.length > 0 && !isBlank(authdata);
        return ready ? 1 : 0;
    }

    /** 从道具包创建道具，返回句柄，失败返回 0 */
    public static synchronized int fuCreateItemFromPackage(byte[] data) {
        if (!ready || data == null || data.length == 0) {
            return 0;
        }
        int item = nextItem++;
        items.add(item);
        return item;
    }

    /** 设置道具参数，道具不存在返回 0 */
    public static synchronized int fuItemSetParam(int item, String name, double value) {
        return items.contains(item) ? 1 : 0;
    }

    public static synchronized int fuItemSetParam(int item, String name, String value) {
        return items.contains(item) ? 1 : 0;
    }

    /** 预览帧 + 纹理绘制道具，返回输出纹理 */
    public static int fuDualInputToTexture(byte[] img, int tex, int flags, int w, int h, int frameId, int[] items) {
        return tex;
    }

    /** 切换摄像头后重新跟踪人脸：这里不跟踪 */
    public static void fuOnCameraChange() {
    }

    public static synchronized void fuDestroyAllItems() {
        items.clear();
    }

    private static boolean isBlank(byte[] data) {
        if (data == null) {
            return true;
        }
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }
}
