// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): the streaming manager's state
// machine without camera, encoder or network. A prepared manager that is resumed reports PREPARING then READY;
// startStreaming() from READY with an rtmp:// publish URL in the profile reports CONNECTING then STREAMING (without
// one it reports INVALID_STREAMING_URL and returns false); stopStreaming() and pause() end a stream with SHUTDOWN.
// States are reported on the main thread, in order.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.net.URI;

public class MediaStreamingManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AspectFrameLayout previewLayout;
    private final GLSurfaceView previewView;
    private final AVCodecType codecType;

    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamingPreviewCallback previewCallback;
    private SurfaceTextureCallback surfaceTextureCallback;
    private boolean encodingMirror;
    private boolean muted;

    private boolean prepared;
    private boolean resumed;
    private boolean streaming;

    public MediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView view, AVCodecType type) {
        this.context = context;
        this.previewLayout = layout;
        this.previewView = view;
        this.codecType = type;
        if (view != null) {
            // as the SDK does: the preview view gets a GL renderer (it draws nothing here: there is no camera)
            view.setEGLContextClientVersion(2);
            view.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl,
                                             javax.microedition.khronos.egl.EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
                }

                @Override
                public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
                }
            });
        }
    }

    /**
     * Unlike the SDK, which opens the camera and microphone with these settings, this keeps only
     * the camera setting and profile, ignores the rest and returns true for any arguments, null
     * included.
     */
    public boolean prepare(CameraStreamingSetting camSetting, MicrophoneStreamingSetting microphoneSetting,
                           WatermarkSetting watermarkSetting, StreamingProfile streamingProfile) {
        cameraSetting = camSetting;
        profile = streamingProfile;
        prepared = true;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    /**
     * The SDK calls these for each camera frame; here they are stored and never called.
     */
    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingProfile(StreamingProfile streamingProfile) {
        profile = streamingProfile;
    }

    /**
     * 打开"摄像头"：已 prepare 时报告 PREPARING、READY
     */
    public boolean resume() {
        if (!prepared || resumed) {
            return false;
        }
        resumed = true;
        notifyState(StreamingState.PREPARING);
        notifyState(StreamingState.READY);
        return true;
    }

    public void pause() {
        if (streaming) {
            streaming = false;
            notifyState(StreamingState.SHUTDOWN);
        }
        resumed = false;
    }

    public boolean startStreaming() {
        if (!resumed) {
            return false;
        }
        if (streaming) {
            return true;
        }
        URI url = profile == null ? null : profile.getPublishUrl();
        if (url == null || !"rtmp".equalsIgnoreCase(url.getScheme())) {
            notifyState(StreamingState.INVALID_STREAMING_URL);
            return false;
        }
        // Unlike the SDK, no connection to the RTMP server is made; CONNECTING and STREAMING are
        // posted back to back.
        streaming = true;
        notifyState(StreamingState.CONNECTING);
        notifyState(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        notifyState(StreamingState.SHUTDOWN);
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (cameraSetting == null || !resumed) {
            return false;
        }
        cameraSetting.setCameraFacingId(facingId);
        notifyState(StreamingState.CAMERA_SWITCHED);
        return true;
    }

    /**
     * Mirror and mute are only stored; the SDK applies them to the encoded stream, but nothing is
     * encoded here.
     */
    public void setEncodingMirror(boolean mirror) {
        encodingMirror = mirror;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public void destroy() {
        pause();
        prepared = false;
        stateListener = null;
        sessionListener = null;
        previewCallback = null;
        surfaceTextureCallback = null;
    }

    private void notifyState(final StreamingState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, null);
                }
            }
        });
    }
}
