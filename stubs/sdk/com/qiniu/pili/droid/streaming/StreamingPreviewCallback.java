// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): camera frames; with no camera none come.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {

    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
