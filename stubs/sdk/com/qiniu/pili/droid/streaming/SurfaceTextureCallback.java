// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): the preview texture's life and frames;
// with no camera and no GL none come.
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
