// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): the session's questions to the app
// (camera preview size and fps, retries); with no camera and no network they are never asked here.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {

    boolean onRecordAudioFailedHandled(int code);

    boolean onRestartStreamingHandled(int code);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> list);

    int onPreviewFpsSelected(List<int[]> list);
}
