/*
 * Runs a front-facing camera preview with beauty filtering through MediaStreamingManager and hands
 * frames and GL surface events to FaceUnityRenderer. initData builds the streaming manager and
 * then the renderer, onResume and onPause resume and pause the manager, and onDestroy stops,
 * destroys and tears down the preview surface. Camera frames enter through onPreviewFrame and
 * textures through onDrawFrame, both delegating to the renderer when it exists. A popup chooses
 * filters, applying each to the renderer and to the FaceUnityManager singleton.
 */
package com.lanterel.fastcall.fragment;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.faceunity.FaceUnityManager;
import com.lanterel.fastcall.faceunity.FaceUnityRenderer;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.AudioBitrate;
import com.lanterel.fastcall.utils.AudioSampleRate;
import com.lanterel.fastcall.utils.AudioUtils;
import com.lanterel.fastcall.widget.beauty.BeautyPopup;

/**
 * 设置（美颜）
 */

public class MaleBeautySetFragment extends BaseFragment implements StreamingPreviewCallback, SurfaceTextureCallback {

    /**
     * View references filled by MaleBeautySetFragment_ViewBinding when the layout is bound.
     */
    @BindView(R.id.aspect_frame_layout_pre)
    AspectFrameLayout mAfl;
    @BindView(R.id.camera_preview_pre)
    GLSurfaceView mCameraPreviewView;
    @BindView(R.id.iv_ok_click)
    ImageView mIvOk;
    @BindView(R.id.parent_fl)
    RelativeLayout mParentLayout;

    /**
     * Created once in initStreaming and destroyed in onDestroy. Null until initData runs.
     */
    private MediaStreamingManager streamingManager;
    private StreamingProfile streamingProfile;
    private boolean isStreamingStarted = false;

    private int cameraIndex;

    /**
     * Receives preview frames and surface callbacks. Created lazily by initFaceUnity.
     */
    private FaceUnityRenderer faceUnityRenderer;


    /**
     * Built on first use in showFilterPopup and reused on later taps.
     */
    private BeautyPopup filterPopup;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_beauty_preview;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

        // Keeps the display awake on the host activity's window while the preview runs.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置推流预览窗口的填充模式
        mAfl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager exists only after initStreaming, so resume and pause are skipped until then.
        if (getStreamingManager() != null) {
            getStreamingManager().resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getStreamingManager() != null) {
            getStreamingManager().pause();
        }
    }

    @Override
    protected void initData() {
        // The streaming manager is prepared before the renderer exists. Callbacks arriving in
        // between see a null renderer and are skipped.
        initStreaming();
        initFaceUnity();
    }

    public void initFaceUnity() {
        if (null == faceUnityRenderer) {
            faceUnityRenderer = new FaceUnityRenderer(getActivity());
        }
    }

    private void initStreaming() {
        // Guards against rebuilding the manager if initData runs again.
        if (null == streamingManager) {
            CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId = chooseCameraFacing();

            //设置推流时的相机预览参数
            CameraStreamingSetting cameraSetting = new CameraStreamingSetting();
            cameraSetting.setCameraFacingId(cameraFacingId)
                    .setFrontCameraMirror(true) //前置摄像头镜像
                    .setContinuousFocusModeEnabled(true) //是否开启连续聚焦模式
                    .setRecordingHint(false)
                    .setResetTouchFocusDelayInMs(3000) //设置在触摸聚焦之后自动回复连续聚焦模式的延时
                    .setFocusMode("continuous-video") //连续视频聚焦模式
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)//预览分辨率等级
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);//分辨的长宽比
            //美颜滤镜
            cameraSetting.setBuiltInFaceBeautyEnabled(true);
            // Built-in face beauty is enabled with these strengths, and the library's own video
            // filter is turned off.
            cameraSetting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f));
            cameraSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);


            // Binds the preview to the aspect layout and GL view with software video and audio
            // codecs. Registering this fragment routes frames and GL texture events through the
            // callbacks below.
            streamingManager = new MediaStreamingManager(getContext().getApplicationContext(), mAfl, mCameraPreviewView,
                    AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            streamingManager.setSurfaceTextureCallback(this);
            streamingManager.setStreamingPreviewCallback(this);

            //设置推流的音视频编码配置
            streamingProfile = new StreamingProfile();
            // 44100 Hz sample rate and the 96 bitrate setting converted by AudioUtils, multiplied
            // by 1024.
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(AudioUtils.toSampleRate
                    (AudioSampleRate.AUDIO_SAMPLE_44100.getAudioSample()), AudioUtils.toBitrate(AudioBitrate.AUDIOBITRATE_96
                    .getAudioBitrate())*1024);
            // 15 fps at 512000 bps. A max frame interval of 45 at 15 fps means a key frame at
            // least every 3 seconds.
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile
                    (15/* fps */, 512*1000/* bps */, 45/* maxFrameInterval */);

            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            streamingProfile
                    .setAVProfile(avProfile)
                    .setVideoQuality(10)
                    .setAudioQuality(10)
                    .setEncodingSizeLevel(1)//视频的编码分辨率大小等级
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)//编码的码率控制模式
                    .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto) //自动适应网络环境的码率
                    .setFpsControllerEnable(true);//帧率控制器

            //设定视频码率自适应范围
            streamingProfile.setVideoAdaptiveBitrateRange(400*1024, 1000*1024);

            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);

            // Sets up the camera and encoder. The camera itself starts on the manager's resume
            // call in onResume.
            streamingManager.prepare(cameraSetting, null, null, streamingProfile);

        }
    }

    private MediaStreamingManager getStreamingManager() {
        return streamingManager;
    }

    //选择前置还是后置摄像头
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacing() {
        // Prefers a third camera, then the front camera, and falls back to the back camera.
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    private boolean stopStreamingSession() {
        if (getStreamingManager() != null) {
            getStreamingManager().stopStreaming();
        }
        return false;
    }

    @OnClick({R.id.iv_video_switch_camera, R.id.iv_ok_click})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video_switch_camera:
                // Despite its id, this button opens the beauty filter popup rather than switching
                // cameras.
                showFilterPopup();
                StatisticsReporter.getInstance().reportEvent(getActivity(), "闪配", "闪配-美颜", "sp_meiyan", null);
                break;
            case R.id.iv_ok_click:
                // The OK button closes the host activity.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Streaming is stopped before the manager is destroyed, and the GL view is then told its
        // surface is gone before the base teardown runs.
        releaseStreaming();
        if (streamingManager != null) {
            streamingManager.destroy();
        }
        if (mCameraPreviewView != null) {
            mCameraPreviewView.surfaceDestroyed(null);
        }
        super.onDestroy();
    }

    private void releaseStreaming() {
        stopStreamingSession();
    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int i, int i1, int i2, int i3, long l) {
        if (faceUnityRenderer != null) {
            faceUnityRenderer.onPreviewFrame(bytes);
        }
        return false;
    }

    @Override
    public void onSurfaceCreated() {
        if (faceUnityRenderer != null) {
            faceUnityRenderer.onSurfaceCreated();
        }

    }

    @Override
    public void onSurfaceChanged(int i, int i1) {

    }

    @Override
    public void onSurfaceDestroyed() {
        if (faceUnityRenderer != null) {
            faceUnityRenderer.onSurfaceDestroyed();
        }
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
        // Logs the texture id on every frame.
        ToastUtils.logInfo("onDrawFrame", "texId == " + texId);
        // Returns the renderer's output texture, or 0 when no renderer exists.
        return faceUnityRenderer == null ? 0 : faceUnityRenderer.drawFrame(texId, texWidth, texHeight);
    }

    private void showFilterPopup() {
        if (null == filterPopup) {
            filterPopup = new BeautyPopup(getActivity());
            // Each chosen filter goes to both the local renderer and the shared FaceUnityManager,
            // so the choice reaches beyond this screen.
            filterPopup.setListener(new BeautyPopup.BeautyListener() {
                @Override
                public void onFilterChanged(LiveFilterEntity entity) {
                    if (faceUnityRenderer != null) {
                        faceUnityRenderer.setFilter(entity);
                    }
                    FaceUnityManager.getInstance(getActivity()).setFilter(entity);
                }

                @Override
                public void onBundleChanged(String entity) {
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // The cast requires this fragment to be hosted in MainActivity, whose bottom tab
                // reappears when the popup closes.
                @Override
                public void onDismiss() {
                    ((MainActivity) getActivity()).showBottomTab();
                }
            });
        }
        filterPopup.show(mParentLayout);
    }
}
