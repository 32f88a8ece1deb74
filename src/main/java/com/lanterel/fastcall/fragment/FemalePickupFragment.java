/*
 * Runs the start-pairing screen: a full-screen camera preview streamed through the Qiniu
 * MediaStreamingManager, with frames and GL texture callbacks forwarded to a FaceUnityRenderer for
 * beauty filters. Tapping start goes through the PermissionsDispatcher check, then an identity
 * gate, then a server call that returns an RTMP URL, and only then does startPublish push the
 * stream and switch the UI into its waiting state. The streamingActive and paused flags are shared
 * by the lifecycle methods, the SDK state and session listeners and the main-thread restart
 * handler, and they decide whether a retry or re-publish happens. Stopping (event code 22 or
 * onDestroy) restores the UI, tells the server through closePairConn and stops the stream.
 */
package com.lanterel.fastcall.fragment;

import android.Manifest;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.toast.CommonToast;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.faceunity.FaceUnityRenderer;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.DialogHelper;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.AuthNavigator;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.AudioBitrate;
import com.lanterel.fastcall.utils.AudioSampleRate;
import com.lanterel.fastcall.utils.AudioUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.beauty.BeautyPopup;
import com.lanterel.fastcall.widget.dialog.BaseAlertDialog;
import com.lanterel.fastcall.widget.dialog.FemaleUnauthDialog;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;
import com.lanterel.fastcall.widget.dialog.VideoMoneyDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pickup page for female users: camera preview with beauty filters and live streaming.
 */
@RuntimePermissions
public class FemalePickupFragment extends BaseFragment implements StreamingPreviewCallback, SurfaceTextureCallback {

    /**
     * Preference key read with a default of true: while it is true or unset, a user whose
     * isIdent() is false gets the unauthenticated dialog each time initListeners runs.
     */
    public static final String KEY_TIPS_AUTH = "tips_auth";
    /**
     * Preference key read with a default of true: while it is true or unset, an identified user
     * sees the first-identification guide each time initListeners runs.
     */
    public static final String KEY_FIRST_IDENT = "first_ident";

    @BindView(R.id.loading_tv)
    TextView mLoadingTv;
    @BindView(R.id.aspect_frame_layout)
    AspectFrameLayout mAfl;
    @BindView(R.id.iv_video_switch_camera)
    ImageView mIvSwitchCamera;
    @BindView(R.id.camera_preview)
    GLSurfaceView mCameraPreviewView;
    @BindView(R.id.bottom_rl)
    LinearLayout mBottomRl;
    @BindView(R.id.parent_fl)
    RelativeLayout mParentFl;
    @BindView(R.id.iv_multi_video_start_describe)
    TextView mTxtToll;
    @BindView(R.id.lin_open_flash)
    LinearLayout mLinOpenFlash;

    /**
     * Set in initListeners and read by initData, the identity gate, fetchPublishUrl and
     * sendOfflineStatus, so initListeners must run before any of them.
     */
    private User user;
    /**
     * At most one money dialog is kept: a new one replaces the old after dismissing it, and a
     * successful update dismisses and clears it.
     */
    public VideoMoneyDialog moneyDialog;

    private MediaStreamingManager streamingManager;
    private StreamingProfile streamingProfile;
    /**
     * True once a publish has started, false after stopStreamingSession; it gates the READY
     * re-publish, the restart handler, the session restart and onStreamStopped.
     */
    private boolean streamingActive;
    /**
     * Mirrors the fragment lifecycle; while true, toasts are dropped and the delayed restart does
     * nothing.
     */
    private boolean paused = false;
    private boolean hasPendingRequest;
    /**
     * Empty until fetchPublishUrl receives a non-empty RTMP URL, which startPublish then applies
     * to the profile.
     */
    private String publishUrl = "";

    /**
     * Ordinal of the camera in use, first set from getDefaultCameraFacing and then cycled by
     * switchCamera; it is also passed to the renderer.
     */
    private int cameraIndex;

    /**
     * Created lazily in initFaceUnity, which runs after setupStreaming, so each SDK callback below
     * checks it for null.
     */
    private FaceUnityRenderer faceUnityRenderer;
    /**
     * Built on first use in showFilterPopup and reused afterwards, so its listeners are registered
     * only once.
     */
    private BeautyPopup filterPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multivideo_female;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Keeps the display awake while the camera preview is showing.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        user = App.getInstance().getCurrentUser();
        // Which first-run dialog appears depends on isIdent(); throws if App has no current user.
        if (user.isIdent()) {
            if (ToastUtils.getDefaultPrefs().getBoolean(KEY_FIRST_IDENT, true)) {
                showIdentGuide();
            }
        } else {
            if (ToastUtils.getDefaultPrefs().getBoolean(KEY_TIPS_AUTH, true)) {
                showUnauthDialog();
            }
        }
        // FULL mode makes the aspect layout fill the parent rather than letterbox the 16:9
        // preview.
        mAfl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so toasts and the restart handler work again as soon as the SDK resumes.
        paused = false;
        if (getStreamingManager() != null) {
            // Hands control back to the SDK so the camera preview restarts after onPause.
            getStreamingManager().resume();
        }
        if (mCameraPreviewView != null) {
            // GLSurfaceView needs onResume from its host to restart its render thread.
            mCameraPreviewView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before pausing so a restart message that is already queued finds paused and does
        // nothing.
        paused = true;
        if (getStreamingManager() != null) {
            getStreamingManager().pause();
        }
        if (mCameraPreviewView != null) {
            // Pauses the GL render thread together with the SDK's pause above.
            mCameraPreviewView.onPause();
        }
    }

    @Override
    protected void initData() {
        // The manager is built first; the renderer is created after it, which is why the frame and
        // surface callbacks tolerate a null renderer.
        setupStreaming();
        // Relies on user having been set by initListeners; shows the per-minute charge from the
        // user's video money.
        mTxtToll.setText(String.format(getString(R.string.mibi_one_minute), user.getVideo_money()));
        initFaceUnity();
    }

    public void initFaceUnity() {
        if (faceUnityRenderer == null) {
            faceUnityRenderer = new FaceUnityRenderer(getActivity());
        }
    }

    private void setupStreaming() {
        // The manager and profile are built once; the four listeners below are attached on every
        // call, including repeat ones.
        if (streamingManager == null) {
            CameraStreamingSetting.CAMERA_FACING_ID facingId = getDefaultCameraFacing();
            // The ordinal is stored so switchCamera can cycle from the camera actually chosen.
            cameraIndex = facingId.ordinal();
            CameraStreamingSetting cs = new CameraStreamingSetting();
            // Front camera mirrored, continuous video focus, touch focus reset after 3000 ms,
            // medium preview size at a 16:9 ratio.
            cs.setCameraFacingId(facingId)
                    .setFrontCameraMirror(true)
                    .setContinuousFocusModeEnabled(true)
                    .setRecordingHint(false)
                    .setResetTouchFocusDelayInMs(3000)
                    .setFocusMode("continuous-video")
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
            cs.setBuiltInFaceBeautyEnabled(true); // Using sdk built in face beauty algorithm
            cs.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f)); // sdk built in face beauty settings
            // No SDK colour filter; filters chosen in the beauty popup reach faceUnityRenderer and
            // are applied in onDrawFrame instead.
            cs.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
            //采用软编码
            streamingManager = new MediaStreamingManager(getContext().getApplicationContext(), mAfl, mCameraPreviewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC); // soft codec

            /**
             * 七牛推流配置类 设置视频、音频的 bitrate、fps、GOP 等各项参数
             * */
            streamingProfile = new StreamingProfile();
            // 44100 Hz sample rate; the value from AudioUtils.toBitrate is scaled by 1024 before
            // being passed as the audio bitrate.
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(AudioUtils.toSampleRate(AudioSampleRate.AUDIO_SAMPLE_44100.getAudioSample()), AudioUtils.toBitrate(AudioBitrate.AUDIOBITRATE_96.getAudioBitrate()) * 1024);
            // 15 fps, 512 * 1000 = 512000 bps video, and 45 as the key-frame interval.
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(15, 512 * 1000, 45);
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            // Auto bitrate adjustment with quality-priority rate control; the adaptive range is
            // set on the next line, and the frame-rate controller is on.
            streamingProfile.setAVProfile(avProfile)
                    .setVideoQuality(10)
                    .setAudioQuality(10)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                    .setFpsControllerEnable(true);
            // Adaptive video bitrate runs from 400 * 1024 = 409600 to 1000 * 1024 = 1024000 bps,
            // which contains the 512000 starting value.
            streamingProfile.setVideoAdaptiveBitrateRange(400 * 1024, 1000 * 1024);
            // Portrait encoding, matching the portrait preview.
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
            // The two null arguments leave the other optional settings unset; only the camera
            // setting and the profile are supplied.
            streamingManager.prepare(cs, null, null, streamingProfile);
        }
        // Attached outside the null check, so a reused manager is rebound to this fragment's
        // listeners.
        streamingManager.setStreamingStateListener(stateListener);
        streamingManager.setStreamingSessionListener(sessionListener);
        // Registers this fragment for raw preview frames (onPreviewFrame) and GL texture callbacks
        // (onSurfaceCreated, onDrawFrame), both of which feed faceUnityRenderer.
        streamingManager.setStreamingPreviewCallback(this);
        streamingManager.setSurfaceTextureCallback(this);
    }

    /**
     * Applies publishUrl and starts the push; it returns false only when startStreaming refuses,
     * and fetchPublishUrl then leaves the UI unchanged.
     */
    private boolean startPublish() {
        try {
            String publishAddr = publishUrl;
            // setPublishUrl can throw URISyntaxException for a malformed URL, which the catch
            // below handles.
            streamingProfile.setPublishUrl(publishAddr);
            if (getStreamingManager() != null) {
                // The profile is reapplied so the new publish URL takes effect before starting.
                getStreamingManager().setStreamingProfile(streamingProfile);
                if (!getStreamingManager().startStreaming()) {
                    showToast(getString(R.string.failed_to_start_streaming), Toast.LENGTH_SHORT);
                    return false;
                }
            }
            // Marks the session live; READY events and restarts re-publish only while this is
            // true.
            streamingActive = true;
        } catch (URISyntaxException e) {
            LogUtils.logDebug(FemalePickupFragment.class, e.getMessage());
            return true;
        }
        return true;
    }

    private MediaStreamingManager getStreamingManager() {
        return streamingManager;
    }

    /**
     * Clears every pending message first so repeated IO errors leave a single retry queued, and
     * that retry fires after 500 ms.
     */
    private void scheduleRestartStreaming() {
        showToast("", Toast.LENGTH_SHORT);
        handler.removeCallbacksAndMessages(null);
        Message message = handler.obtainMessage(MSG_RESTART_STREAMING);
        handler.sendMessageDelayed(message, 500);
    }

    private Toast toast;

    /**
     * Dropped while paused; otherwise posted to the UI thread because SDK callbacks can arrive on
     * other threads, and any earlier toast is cancelled so only one shows.
     */
    private void showToast(final String message, final int duration) {
        if (paused) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getActivity(), message, duration);
                toast.show();
            }
        });
    }

    /**
     * Preference order is third camera, then front, then back, based on what hasCameraFacing
     * reports.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID getDefaultCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * Stops the SDK stream when a manager exists and clears the flag either way; it always returns
     * false.
     */
    private boolean stopStreamingSession() {
        if (getStreamingManager() != null) {
            getStreamingManager().stopStreaming();
        }
        streamingActive = false;
        return false;
    }

    /**
     * One handler for the start, charge, switch-camera and beauty buttons, each of which also
     * reports a statistics event.
     */
    @OnClick({R.id.iv_multi_video_start_, R.id.iv_multi_video_start_describe, R.id.iv_video_switch_camera, R.id.iv_beautiful_face,})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_switch_camera:
                switchCamera();
                StatisticsReporter.getInstance().reportEvent(getActivity(),
                        "",
                        "",
                        "qiehuanshexiang", null);
                break;
            // The start flow is a chain: permission check, then onPermissionsGranted, then
            // checkIdentityBeforeStart, then fetchPublishUrl, then startPublish.
            case R.id.iv_multi_video_start_:
                //开启闪配
                FemalePickupPermissions.startWithPermissionCheck(this);
                StatisticsReporter.getInstance().reportEvent(getActivity(),
                        "",
                        "闪配-开启闪配",
                        "", null);
                break;
            case R.id.iv_multi_video_start_describe:
                //视频收费模块
                if (!ClickUtils.isFastClick()) {
                    // Reached only when isFastClick reports no rapid repeat tap, so a double tap
                    // opens one dialog.
                    StatisticsReporter.getInstance().reportEvent(v.getContext(),
                            "",
                            "",
                            "sp_shipinshoufei", null);
                    // Any open money dialog is dismissed before a new one is made, so two are
                    // never stacked.
                    if (moneyDialog != null) {
                        moneyDialog.dismiss();
                        moneyDialog = null;
                    }
                    // The dialog is created with the current video money and registers its
                    // selection listener after it is shown.
                    moneyDialog = VideoMoneyDialog.newInstance(App.getInstance().getCurrentUser().getVideo_money());
                    moneyDialog.showDialog(getFragmentManager());
                    moneyDialog.setListener(new VideoMoneyDialog.OnMoneySelectedListener() {
                        @Override
                        public void onMoneySelected(int money) {
                            // Each selection goes to the server; the dialog closes only when the
                            // update succeeds.
                            updateVideoMoney(money);
                            //增加统计
                            StatisticsReporter.getInstance().reportEvent(getContext(),
                                    "",
                                    "",
                                    money + "", null);
                        }
                    });
                }
                break;
            // No break here: control falls into default, which only breaks.
            case R.id.iv_beautiful_face:
                showFilterPopup();
                StatisticsReporter.getInstance().reportEvent(getActivity(),
                        "",
                        "", "", null);
            default:
                break;
        }
    }

    /**
     * 视频聊天收费更改
     * */
    private void updateVideoMoney(final int money) {
        // The server gets the amount as the string form of the int, for example 30 becomes "30".
        Map<String, String> params = new HashMap<>();
        params.put("video_money", money + "");
        addDisposable(RetrofitClient.getInstance().getApiService()
                .setChargingInfo(App.getInstance().getCurrentUser().getId(), params)
                .compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        // On success the local user is updated and stored through setUser, then
                        // the label is refreshed; mTxtToll may be null if the view is already
                        // gone.
                        App.getInstance().getCurrentUser().setVideo_money(money);
                        App.getInstance().setUser(App.getInstance().getCurrentUser());
                        if (mTxtToll != null) {
                            mTxtToll.setText(String.format(getString(R.string.mibi_one_minute), App.getInstance().getCurrentUser().getVideo_money()));
                        }
                        if (moneyDialog != null) {
                            moneyDialog.dismiss();
                            moneyDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the dialog stays open with the previous amount still in
                        // effect.
                        CommonToast.show("");
                    }
                }));
    }

    private void checkIdentityBeforeStart() {
        // Only when getSex() is 2 and getPlay_ident() is not 3 is the user sent to AuthNavigator
        // instead of starting; the inner branch reads the identity afresh from App.
        if ((user.getSex() == 2 && user.getPlay_ident() != 3)) {
            User user = App.getInstance().getCurrentUser();
            // Identity values 1 and 4 open AuthNavigator with mode 0; any other value opens it
            // with mode 1.
            if (user.getPlay_ident() == 1 || user.getPlay_ident() == 4) {
                new AuthNavigator(getActivity(), 0).navigate();
            } else {
                new AuthNavigator(getActivity(), 1).navigate();
            }
        } else {
            fetchPublishUrl();
        }
    }

    public void switchCamera() {
        // Cycles through the cameras modulo their count: with 2 cameras, index 0 becomes 1 and
        // index 1 becomes 0.
        cameraIndex += 1;
        cameraIndex %= CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        // The index is mapped back to a facing id by ordinal; any index matching neither back nor
        // front is treated as the third camera.
        if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (getStreamingManager() != null) {
            getStreamingManager().switchCamera(facingId);
            // Renderer work is queued onto the GL thread, where its GL state lives; after the
            // camera change it releases its surface state on that same thread.
            mCameraPreviewView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (faceUnityRenderer != null) {
                        faceUnityRenderer.onCameraChanged(cameraIndex);
                        onSurfaceDestroyed();
                    }
                }
            });
        }
    }

    /**
     * Shown through the child fragment manager, so it is tied to this fragment.
     */
    private void showUnauthDialog() {
        FemaleUnauthDialog.newInstance().showDialog(getChildFragmentManager());
    }

    private void showIdentGuide() {
        new DialogHelper().showFirstIdentDialog(getActivity());
    }

    /**
     * Asks the server to open pairing for the user; the response's RTMP URL becomes the publish
     * target, and an empty or missing URL ends the flow silently.
     */
    private void fetchPublishUrl() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .openWaitToPair(user.getId())
                .compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (user != null && !TextUtils.isEmpty(user.getRtmp_url())) {
                            publishUrl = user.getRtmp_url();
                            // After a successful start the encoded image is mirrored, the
                            // microphone is muted, the start control is swapped for the loading
                            // text and MainActivity starts its animation.
                            if (startPublish()) {
                                streamingManager.setEncodingMirror(true);
                                streamingManager.mute(true);
                                mLinOpenFlash.setVisibility(View.GONE);
                                mLoadingTv.setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).startPickupAnimation();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the server message is shown; the start control stays visible so the
                        // user can retry.
                        ToastUtils.showToast(msg);
                    }
                }));
    }

    /**
     * Tells the server pairing has closed; both outcomes are ignored.
     */
    private void sendOfflineStatus() {
        RetrofitClient.getInstance().getApiService().closePairConn(user.getId()).compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<User>() {
            @Override
            public void onSuccess(User user22) {
                //不需要任何处理
            }

            @Override
            public void onFailure(int code, String msg2) {
                //不需要任何处理
            }
        });
    }

    @Override
    public void onDestroy() {
        // The stream is stopped and the server told while getActivity() is still usable, and only
        // then is the manager destroyed.
        onStreamStopped();
        if (streamingManager != null) {
            streamingManager.destroy();
        }
        if (mCameraPreviewView != null) {
            // Tells the GL view its surface is gone so its render thread stops using it.
            mCameraPreviewView.surfaceDestroyed(null);
        }
        super.onDestroy();
    }

    /**
     * Acts only while streamingActive is true, so a second call, such as event 22 followed by
     * onDestroy, does nothing.
     */
    private void onStreamStopped() {
        if (streamingActive) {
            mLinOpenFlash.setVisibility(View.VISIBLE);
            mLoadingTv.setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).stopPickupAnimation();
            sendOfflineStatus();
            // Runs last, after the UI reset and the server call, and clears streamingActive.
            stopStreamingSession();
        }
    }

    @Override
    public void handleEvent(int eventCode, Bundle args) {
        // Event code 22 stops the session; all other codes are ignored.
        switch (eventCode) {
            case 22:
                onStreamStopped();
                break;
        }
    }

    /**
     * Only READY and IOERROR change anything; the other states are just logged.
     */
    private StreamingStateChangedListener stateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState state, Object extra) {
            switch (state) {
                case PREPARING:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:preparing");
                    break;
                case READY:
                    // READY can arrive again after the SDK re-prepares, and a new publish is
                    // started only if a session was already live.
                    if (streamingActive) {
                        startPublish();
                    }
                    break;
                case CONNECTING:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:connecting");
                    break;
                case STREAMING:
                    // The av packet had been sent.
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:streaming");
                    break;
                case SHUTDOWN:
                    // The streaming had been finished.
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:shutdown");
                    break;
                case UNKNOWN:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:unknown");
                    break;
                case SENDING_BUFFER_EMPTY:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:sending buffer empty");
                    break;
                case SENDING_BUFFER_FULL:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:sending buffer full");
                    break;
                case OPEN_CAMERA_FAIL:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:open camera failed");
                    break;
                case AUDIO_RECORDING_FAIL:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:audio recording failed");
                    break;
                case IOERROR:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:io error");
                    // An IO error shows a toast and queues the 500 ms restart through the handler.
                    showToast("", Toast.LENGTH_SHORT);
                    scheduleRestartStreaming();
                    break;
                case DISCONNECTED:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:disconnected");
                    break;
                case INVALID_STREAMING_URL:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:Invalid streaming url.");
                    break;
                case CONNECTED:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:The network had been built successfully");
                    break;
                case UNAUTHORIZED_STREAMING_URL:
                    LogUtils.logDebug(FemalePickupFragment.class, "onStateChanged state:Invalid streaming url");
                    break;
                case CAMERA_SWITCHED:
                    LogUtils.logInfo(FemalePickupFragment.class, "");
                    break;
            }
        }
    };

    /**
     * Runs on the main looper. While there is no network it reposts itself every 500 ms; once
     * there is one it calls startStreaming once. If the fragment is paused or no longer streaming,
     * the message is dropped and the loop ends.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESTART_STREAMING:
                    if (!paused && streamingActive) {
                        if (!ToastUtils.isNetworkAvailable()) {
                            scheduleRestartStreaming();
                        } else if (getStreamingManager() != null) {
                            getStreamingManager().startStreaming();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * The only message code the handler acts on.
     */
    private static final int MSG_RESTART_STREAMING = 1;

    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int code) {
            // Returns false, so audio recording failures are left to the SDK.
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int code) {
            // Restarts the push only while a session is live; it still returns false to the SDK.
            if (streamingActive && getStreamingManager() != null) {
                getStreamingManager().startStreaming();
            }
            return false;
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizeList) {
            // Returning null lets the SDK pick the preview size from the level and ratio set in
            // setupStreaming.
            return null;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> fpsList) {
            // Returning -1 leaves the preview frame-rate choice to the SDK.
            return -1;
        }
    };

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotation, int fmt, long tsInNanoTime) {
        // Null or empty frames are skipped; returning false reports that the frame bytes were not
        // modified.
        if (faceUnityRenderer != null && bytes != null && bytes.length > 0) {
            faceUnityRenderer.onPreviewFrame(bytes);
        }
        return false;
    }

    @Override
    public void onSurfaceCreated() {
        // GL surface creation is forwarded so the renderer can set up its resources on the GL
        // thread.
        if (faceUnityRenderer != null) {
            faceUnityRenderer.onSurfaceCreated();
        }
    }

    /**
     * Size changes need no handling; the renderer receives texture sizes with each frame in
     * onDrawFrame.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed() {
        // Also reached from switchCamera's queued GL task, not only from the SDK.
        if (faceUnityRenderer != null) {
            faceUnityRenderer.onSurfaceDestroyed();
        }
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
        // Logs every frame, so this runs at the preview frame rate.
        ToastUtils.logInfo("onDrawFrame", texId + "");
        // The renderer draws onto the camera texture and returns the texture id the SDK should
        // use; 0 is returned while no renderer exists.
        return faceUnityRenderer == null ? 0 : faceUnityRenderer.drawFrame(texId, texWidth, texHeight);
    }

    /**
     * 显示美颜弹窗
     */
    private void showFilterPopup() {
        // Built once; later calls only show it again.
        if (filterPopup == null) {
            filterPopup = new BeautyPopup(getActivity());
            filterPopup.setListener(new BeautyPopup.BeautyListener() {
                @Override
                public void onFilterChanged(LiveFilterEntity liveFilterEntity) {
                    if (faceUnityRenderer != null) {
                        // Each filter picked in the popup goes straight to the renderer and
                        // applies to the following frames; bundle changes are ignored.
                        faceUnityRenderer.setFilter(liveFilterEntity);
                    }
                }

                @Override
                public void onBundleChanged(String bundleName) {

                }
            });
            // Dismissing restores the bottom tab and button bar that show() hid below.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((MainActivity) getActivity()).showBottomTab();
                    mBottomRl.setVisibility(View.VISIBLE);
                }
            });
        }
        // The popup is shown over the parent layout and the bottom controls are hidden so they do
        // not overlap it.
        filterPopup.show(mParentFl);
        ((MainActivity) getActivity()).hideBottomTab();
        mBottomRl.setVisibility(View.GONE);
    }

    public void showSetChargeDialog() {
        // The dialog is built with the user's level and this fragment, and shown under the tag
        // "set_charge".
        BaseAlertDialog.newInstance(R.layout.dialog_user_set_charge, this, user.getLevel()).show(getFragmentManager(), "set_charge");
    }

    /**
     * Runs only when all three permissions are granted; it records a statistics event and then
     * continues to the identity gate.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionsGranted() {
        StatisticsReporter.getInstance().reportEvent(getContext(), "闪配", "闪配-权限通过", "sp_quanxiantongguo", null);
        checkIdentityBeforeStart();
    }

    /**
     * On denial, the dialog's acknowledge button opens this app's system settings page.
     */
    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionDeniedDialog() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(getActivity()));
            }
        });
        dialog.showDialog(getChildFragmentManager());
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForPermissions(PermissionRequest request) {
        // No rationale is shown; the permission request simply proceeds.
        request.proceed();
    }

    /**
     * Same settings dialog as for a plain denial, because the system will not ask again.
     */
    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskAgainDialog() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(getActivity()));
            }
        });
        dialog.showDialog(getChildFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the PermissionsDispatcher helper, which calls the matching
        // annotated method above.
        FemalePickupPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
