/*
 * Applies the current beauty filter to one camera preview. onSurfaceCreated sets up the SDK and
 * creates the beauty item, and onPreviewFrame stores the latest camera bytes. drawFrame combines
 * those bytes with the camera texture into a beautified texture. setFilter and onResume only
 * record a filter and raise filterChanged; drawFrame applies it to the item before the next
 * processed frame.
 */
package com.lanterel.fastcall.faceunity;

import android.content.Context;

import com.faceunity.wrapper.faceunity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * FaceUnity 美颜：相机预览帧和纹理进，美颜后的纹理出（onSurfaceCreated、onSurfaceDestroyed、onCameraChanged、drawFrame 在 GL 线程调用）
 * 证书由 HashKeyBuilder 还原；SDK 初始化不成功（证书无效或缺人脸模型）时不做处理，画面原样输出
 */
public class FaceUnityRenderer {
    private static final String V3_BUNDLE = "v3.bundle";
    private static final String BEAUTY_BUNDLE = "face_beautification.bundle";

    private Context context;
    /**
     * setFilter writes filter before filterChanged, so once drawFrame sees the flag it reads the
     * new filter.
     */
    private volatile LiveFilterEntity filter;
    private volatile boolean filterChanged = true;
    private boolean authorized;
    private int beautyItem;
    private volatile byte[] previewFrame;
    private int frameId;

    public FaceUnityRenderer(Context context) {
        this.context = context;
        this.filter = App.getInstance().loadLiveFilter();
    }

    public void onSurfaceCreated() {
        authorized = faceunity.fuSetup(readAsset(V3_BUNDLE), null, HashKeyBuilder.buildKeyTable()) != 0;
        if (authorized) {
            beautyItem = faceunity.fuCreateItemFromPackage(readAsset(BEAUTY_BUNDLE));
            // A fresh item starts with default parameters, so the current filter is marked for
            // reapplying.
            filterChanged = true;
        } else {
            LogUtils.logWarn(FaceUnityRenderer.class, "FaceUnity 初始化失败（证书或模型无效），美颜不可用");
        }
    }

    public void onSurfaceDestroyed() {
        faceunity.fuDestroyAllItems();
        // Zero makes drawFrame pass frames through until the next onSurfaceCreated.
        beautyItem = 0;
        previewFrame = null;
    }

    public void onResume() {
        setFilter(App.getInstance().loadLiveFilter());
    }

    public void onCameraChanged(int cameraId) {
        // 换了摄像头，人脸要重新识别
        faceunity.fuOnCameraChange();
        // Dropping the old frame makes drawFrame pass through until a frame from the new camera
        // arrives.
        previewFrame = null;
    }

    public void onPreviewFrame(byte[] data) {
        previewFrame = data;
    }

    public int drawFrame(int texId, int width, int height) {
        // If any piece is missing, the input texture is returned unchanged.
        if (!authorized || beautyItem == 0 || previewFrame == null) {
            return texId;
        }
        if (filterChanged) {
            // The flag is cleared before applying, so a setFilter that arrives during applyFilter
            // marks it again for the next frame.
            filterChanged = false;
            applyFilter(filter);
        }
        // frameId increases by one per processed frame.
        return faceunity.fuDualInputToTexture(previewFrame, texId, 0, width, height, frameId++, new int[]{beautyItem});
    }

    public void setFilter(LiveFilterEntity entity) {
        filter = entity;
        filterChanged = true;
    }

    private void applyFilter(LiveFilterEntity entity) {
        faceunity.fuItemSetParam(beautyItem, "filter_name", entity.getFilterName());
        faceunity.fuItemSetParam(beautyItem, "blur_level", entity.getBlurLevel());
        faceunity.fuItemSetParam(beautyItem, "color_level", entity.getWhiteLevel());
        faceunity.fuItemSetParam(beautyItem, "red_level", entity.getRedLevel());
        faceunity.fuItemSetParam(beautyItem, "face_shape", entity.getFaceShape());
        faceunity.fuItemSetParam(beautyItem, "face_shape_level", entity.getFaceShapeLevel());
        faceunity.fuItemSetParam(beautyItem, "eye_enlarging", entity.getEyeEnlarging());
        faceunity.fuItemSetParam(beautyItem, "cheek_thinning", entity.getCheekThinning());
    }

    private byte[] readAsset(String name) {
        try {
            InputStream in = context.getAssets().open(name);
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            return data;
        } catch (IOException e) {
            LogUtils.logWarn(FaceUnityRenderer.class, "FaceUnity 资源缺失：" + name);
            // A missing asset yields null, which is passed on to the SDK calls.
            return null;
        }
    }
}
