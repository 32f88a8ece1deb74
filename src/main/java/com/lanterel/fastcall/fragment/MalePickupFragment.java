/*
 * Drives a screen that shows the user's own camera preview next to two remote match slots, and
 * fetches a new batch of matches on demand. initListeners sets up state and the two child play
 * fragments, and initData requests the first batch from the presenter and prepares the streaming
 * preview. onResume later attaches the beauty renderer, which then processes the frames and
 * textures the streaming manager hands back. The presenter replies through the view callbacks,
 * which fill the slots or show an empty view. The change button, a countdown end and event 21 all
 * route to changeBatch, which clears the slots and reloads using the marker the presenter last
 * stored in pickupId.
 */
package com.lanterel.fastcall.fragment;

import android.Manifest;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BasePresenterFragment;
import com.lanterel.fastcall.faceunity.FaceUnityRenderer;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.lanterel.fastcall.model.PickupListResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.presenter.PickupPresenter;
import com.lanterel.fastcall.presenter.Presenter;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.AudioBitrate;
import com.lanterel.fastcall.utils.AudioSampleRate;
import com.lanterel.fastcall.utils.AudioUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.view.PickupView;
import com.lanterel.fastcall.widget.beauty.BeautyPopup;
import com.lanterel.fastcall.widget.dialog.CommonDialog;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;
import com.lanterel.fastcall.widget.dialog.PickupMaleGuideDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionsDispatcher builds the MalePickupPermissions helper from this annotation and the
 * annotated methods below. The fragment serves as its own preview and texture callback, so camera
 * frames reach the beauty renderer.
 */
@RuntimePermissions
public class MalePickupFragment extends BasePresenterFragment implements StreamingPreviewCallback, SurfaceTextureCallback, PickupView {

    @BindView(R.id.camera_preview)
    GLSurfaceView mCameraPreviewView;
    @BindView(R.id.content_rl)
    RelativeLayout mContentRl;
    @BindView(R.id.ll_multi_video_member)
    LinearLayout mLlMember;
    @BindView(R.id.btn_multi_video_change)
    Button mBtnChange;
    @BindView(R.id.parent_fl)
    RelativeLayout mParentFl;
    @BindView(R.id.videoTips)
    ImageView videoTips;

    /**
     * Inflated the first time showEmptyView runs and reused after that; showMembers hides it again
     * once users arrive.
     */
    private View emptyView;
    private LayoutInflater inflater;
    private User currentUser;
    /**
     * Sent with every loadPickup call and replaced through setMaker, so each reload continues from
     * the marker of the previous response.
     */
    private String pickupId;

    // 记录是否为第一次创建
    private boolean firstResume;
    /**
     * Replaced by showRecommendUsers, edited in place by replaceUser and emptied by resetPlayers.
     */
    private List<User> userList;

    /**
     * The two remote slots that showMembers fills in order, the first one before the second.
     */
    private PickupPlayFragment firstPlayFragment;
    private PickupPlayFragment secondPlayFragment;

    private MediaStreamingManager streamingManager;
    private StreamingProfile streamingProfile;
    /**
     * Ordinal of the facing chosen in initStreaming; it is written but not read anywhere in this
     * class.
     */
    private int cameraFacingOrdinal;


    //美颜相关
    private FaceUnityRenderer faceUnityHelper;
    /**
     * Built on the first showFilterDialog call, then reused; resetPreviewSize dismisses it.
     */
    private BeautyPopup filterDialog;
    @BindView(R.id.fl_multi_video_preview)
    FrameLayout mPreViewlayout;
    private PickupMaleGuideDialog maleGuideDialog;
    /**
     * Holds at most one dialog, because showInviteLateDialog dismisses the previous one before it
     * builds a replacement.
     */
    CommonDialog inviteLateDialog;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected PickupPresenter newPresenter() {
        return new PickupPresenter(getContext());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multivideo;
    }

    @Override
    protected void initListeners() {
        // Runs before the first onResume so that method can tell a first resume from later ones.
        firstResume = true;
        currentUser = App.getInstance().getCurrentUser();
        inflater = LayoutInflater.from(getActivity());
        userList = new ArrayList<>();

        // Both play fragments go into one transaction. commitAllowingStateLoss lets the commit
        // proceed even after the state has been saved, where a plain commit would throw.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        firstPlayFragment = PickupPlayFragment.newInstance();
        secondPlayFragment = PickupPlayFragment.newInstance();
        transaction.replace(R.id.play_fl_f, firstPlayFragment);
        transaction.replace(R.id.play_fl_s, secondPlayFragment);
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void initData() {
        setRetryDelay(200);
        // With no network, the network-error empty view is shown and no request is made. The
        // streaming preview is prepared in both cases, so the camera still runs offline.
        if (ToastUtils.isNetworkAvailable()) {
            ((PickupPresenter) presenter).loadPickup(pickupId);
        } else {
            showEmptyView(R.mipmap.error_network_invlid_multi_video, "当前网络状态不佳，点击底部\n“换一批”按钮刷新试试");
        }
        initStreaming();
    }

    private void setRetryDelay(int delay) {
    }

    private void handleErrorCode(int last) {
    }

    /**
     * Each user fills the first free slot. The second slot takes a user only if the first is
     * already filled and the ids differ, so a repeat of the first user is skipped. Users beyond
     * two are ignored, and slots that already hold a user keep it. Example: [A, A, B] puts A in
     * the first slot, skips the second A and puts B in the second slot. An empty or null list
     * resets both previews. Any exception is printed and swallowed.
     */
    private void showMembers(List<User> list) {
        try {
            if (!CollectionUtils.isEmpty(list)) {
                mLlMember.setVisibility(View.VISIBLE);
                if (null != emptyView)
                    emptyView.setVisibility(View.GONE);
                for (User user : list) {
                    if (firstPlayFragment != null && firstPlayFragment.getUser() == null) {
                        firstPlayFragment.setUser(user);
                    } else if (secondPlayFragment != null && secondPlayFragment.getUser() == null &&
                            !TextUtils.equals(user.getId(), firstPlayFragment.getUser().getId())) {
                        secondPlayFragment.setUser(user);
                    }
                }
            } else {
                if (firstPlayFragment != null)
                    firstPlayFragment.resetPreview();
                if (secondPlayFragment != null)
                    secondPlayFragment.resetPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无数据时，显示空数据View
     *
     * @param resId   空view图片
     * @param content 空view提示
     */
    private void showEmptyView(int resId, String content) {
        // The empty view is inflated into mContentRl only once, at full width and wrap-content
        // height. Later calls only change its icon and text.
        if (null == emptyView) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            emptyView = inflater.inflate(R.layout.include_empty_list, null);
            emptyView.setBackgroundResource(R.color.transparent);
            mContentRl.addView(emptyView, layoutParams);
        }
        mLlMember.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        ImageView iv_empty_icon = (ImageView) emptyView.findViewById(R.id.iv_empty_icon);
        TextView tv_empty_text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        iv_empty_icon.setImageResource(resId);
        // The cast assumes the icon sits inside a LinearLayout in include_empty_list; the top
        // margin is reset to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_empty_icon.getLayoutParams();
        params.topMargin = 0;
        tv_empty_text.setText(content);
    }

    @OnClick({R.id.btn_multi_video_change, R.id.videoTips, R.id.fl_multi_video_preview})
    void Onclick(View view) {
        switch (view.getId()) {
            case R.id.videoTips:
                videoTips.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_multi_video_change:
                // isFastClick blocks repeat taps. A tap that passes hides the keyboard, reloads
                // the batch, asks the permissions helper to check camera, audio and storage
                // access, and reports a statistics event.
                if (!ClickUtils.isFastClick()) {
                    KeyboardUtils.hideKeyboard(getContext(), view);
                    changeBatch();
                    MalePickupPermissions.startWithPermissionCheck(this);
                    StatisticsReporter.getInstance().reportEvent(view.getContext(),
                            "闪配", "闪配-换一批", "sp_huanyipi", null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 换一批
     */
    private void changeBatch() {
        // The slots are cleared before the request, so the old users do not stay on screen while
        // the new batch loads. Failures are printed, not rethrown.
        try {
            resetPlayers();
            ((PickupPresenter) presenter).loadPickup(pickupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新设置播放器状态
     */
    private void resetPlayers() {
        userList.clear();
        if (firstPlayFragment != null) firstPlayFragment.resetPreview();
        if (secondPlayFragment != null) secondPlayFragment.resetPreview();
    }


    private void initStreaming() {
        // The null check makes repeat calls do nothing, so the manager and its camera are prepared
        // only once.
        if (streamingManager == null) {
            //initialize camera settings
            CameraStreamingSetting.CAMERA_FACING_ID cameraFacing = getPreferredCameraFacing();
            cameraFacingOrdinal = cameraFacing.ordinal();
            CameraStreamingSetting cameraSetting = new CameraStreamingSetting();
            cameraSetting.setCameraFacingId(cameraFacing).setFrontCameraMirror(true)
                    .setContinuousFocusModeEnabled(true)
                    .setRecordingHint(false)
                    .setResetTouchFocusDelayInMs(3000)
                    .setFocusMode("continuous-video")
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

            //设置美颜信息
            cameraSetting.setBuiltInFaceBeautyEnabled(true); //Using sdk built in face beauty algorithm
            cameraSetting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f)); //sdk built in face beauty settings
            cameraSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);//滤镜切换逻辑

            // Uses the application context with software video and audio codecs, and renders the
            // preview into mCameraPreviewView.
            streamingManager = new MediaStreamingManager(getContext().getApplicationContext(), null, mCameraPreviewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);

            int def_audio = AudioBitrate.AUDIOBITRATE_96.getAudioBitrate();
            int def_sample_rate = AudioSampleRate.AUDIO_SAMPLE_44100.getAudioSample();

            streamingProfile = new StreamingProfile();
            // The sample rate and bitrate come from AudioUtils conversions of the 44100 and 96
            // defaults. The bitrate result is then multiplied by 1024.
            StreamingProfile.AudioProfile audioProfile = new StreamingProfile.AudioProfile(AudioUtils.toSampleRate(def_sample_rate), AudioUtils.toBitrate(def_audio) * 1024);

            // 15 is the frame rate and 500 * 1024 = 512000 is the video bitrate passed to the
            // profile.
            StreamingProfile.VideoProfile videoProfile = new StreamingProfile.VideoProfile(15, 500 * 1024, 45);

            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(videoProfile, audioProfile);
            streamingProfile.setAVProfile(avProfile).setVideoQuality(10)
                    .setAudioQuality(10)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)//设置码率调整策略
                    .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                    .setFpsControllerEnable(true);
            // With BitrateAdjustMode.Auto, the encoder adjusts the bitrate between 400 * 1024 =
            // 409600 and 1000 * 1024 = 1024000.
            streamingProfile.setVideoAdaptiveBitrateRange(400 * 1024, 1000 * 1024);//自适应码率上下限设置
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
            // prepare runs last, after the camera settings and the whole profile are built,
            // because it takes both of them.
            streamingManager.prepare(cameraSetting, null, null, streamingProfile);
        }
    }

    /**
     * Tries CAMERA_FACING_3RD first, then the front camera. If neither is reported, it returns
     * CAMERA_FACING_BACK without checking that it exists.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID getPreferredCameraFacing() {
        boolean hasBackFacingCamera = CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD);
        boolean hasFrontFacingCamera = CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
        if (hasBackFacingCamera) return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        else if (hasFrontFacingCamera)
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        else
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Life Cycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both resume calls are null-guarded because onResume can run before the manager or the
        // bound views exist.
        if (streamingManager != null) {
            streamingManager.resume();
        }
        if (mCameraPreviewView != null) {
            mCameraPreviewView.onResume();
        }

        // The first resume sets up the renderer and registers this fragment as the preview and
        // texture callback after 500 ms. The runnable uses streamingManager without a check, so
        // initStreaming must have run by then. Later resumes only resume the existing renderer.
        if (firstResume) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initFaceUnity();
                    streamingManager.setStreamingPreviewCallback(MalePickupFragment.this);
                    streamingManager.setSurfaceTextureCallback(MalePickupFragment.this);
                }
            }, 500);
            firstResume = false;
        } else {
            if (faceUnityHelper != null)
                faceUnityHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (streamingManager != null) {
            streamingManager.pause();
        }
        if (mCameraPreviewView != null) {
            mCameraPreviewView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the streaming manager, tells the preview surface it is gone, and stops the
        // presenter countdown. Without that last step, onCountdownEnd could trigger another
        // changeBatch after teardown.
        if (streamingManager != null) {
            streamingManager.destroy();
        }
        if (mCameraPreviewView != null) {
            mCameraPreviewView.surfaceDestroyed(null);
        }
        ((PickupPresenter) presenter).stopCountdown();
    }

    public String getPickupId() {
        return pickupId;
    }

    public void setPickupId(String pickupId) {
        this.pickupId = pickupId;
    }

    /**
     * Replaces every entry whose id equals oldUser's id at the same index, so the list order is
     * kept. If either argument is null, the list is left unchanged.
     */
    public void replaceUser(User oldUser, User newUser) {
        if (oldUser == null || newUser == null) {
            return;
        }
        for (int i = 0; i < userList.size(); i++) {
            if (oldUser.getId().equals(userList.get(i).getId())) {
                userList.remove(i);
                userList.add(i, newUser);
            }
        }
    }

    /**
     * faceunity
     */
    public void initFaceUnity() {
        // Creates the renderer on the first call and only resumes it on later calls.
        if (faceUnityHelper == null) {
            faceUnityHelper = new FaceUnityRenderer(getActivity());
        } else {
            faceUnityHelper.onResume();
        }
    }

    @Override
    public void handleEvent(int what, Bundle bundle) {
        // Event 20 shows the invite-late dialog. Event 21 shows a call summary toast if a bundle
        // is present, and always reloads the batch. Other codes do nothing.
        switch (what) {
            case 20:
                showInviteLateDialog();
                break;
            case 21:
                if (bundle != null) {
                    showCallToast(bundle.getLong("keyCallTime", 0L), bundle.getString("keyCallTimeStr"), bundle.getInt("key_money"));
                }
                changeBatch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCountdownEnd() {
        // When the presenter's countdown finishes, a new batch is loaded.
        changeBatch();
    }

    @Override
    public void setPrice(int last) {
        handleErrorCode(last);
    }

    @Override
    public void showEmpty() {
        showEmptyView(R.mipmap.ic_pickup_empty, "哎哟，当前暂无匹配对象呢~");
    }

    @Override
    public void showError() {
        showEmptyView(R.mipmap.ic_pickup_empty, "哎哟，当前暂无匹配对象呢~");
    }

    @Override
    public void showPickupResult(PickupListResp pickupListResp) {

    }



    @Override
    public void showUsers(List<User> list) {
        showMembers(list);
    }

    @Override
    public void setMaker(String marker) {
        // Saves the marker the presenter returns so the next loadPickup call continues from it.
        this.pickupId = marker;
    }

    @Override
    public void showRecommendUsers(List<User> list) {
        // Stores the list reference as is; replaceUser and resetPlayers then work on that same
        // list object.
        this.userList = list;
    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotation, int fmt, long tsInNanoTime) {
        // Passes the raw preview bytes to the renderer when it exists. It returns false whether or
        // not a renderer is present.
        if (faceUnityHelper != null)
            faceUnityHelper.onPreviewFrame(bytes);
        return false;
    }

    @Override
    public void onSurfaceCreated() {
        if (faceUnityHelper != null)
            faceUnityHelper.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed() {
        if (faceUnityHelper != null)
            faceUnityHelper.onSurfaceDestroyed();
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, float[] floats) {
        // Before the renderer exists, it returns 0 instead of a texture id. After that, it returns
        // whatever texture drawFrame produces from the camera texture.
        if (faceUnityHelper == null)
            return 0;
        return faceUnityHelper.drawFrame(texId, width, height);
    }

    private void showFilterDialog() {
        if (filterDialog == null) {
            filterDialog = new BeautyPopup(getActivity());
            // Only filter changes are forwarded to the renderer. Bundle changes and dismissal are
            // ignored.
            filterDialog.setListener(new BeautyPopup.BeautyListener() {
                @Override
                public void onBundleChanged(String path) {

                }

                @Override
                public void onFilterChanged(LiveFilterEntity entity) {
                    if (faceUnityHelper != null) {
                        faceUnityHelper.setFilter(entity);
                    }
                }
            });
            filterDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        filterDialog.show(mParentFl);
    }

    public void showInviteLateDialog() {

        // Any dialog already shown is dismissed before the new one is built, so repeated events
        // never stack dialogs. Both buttons only dismiss.
        if (inviteLateDialog != null) {
            inviteLateDialog.dismiss();
            inviteLateDialog = null;
        }
        inviteLateDialog = new CommonDialog(getActivity(), 1);
        inviteLateDialog.setTitle("提示");
        inviteLateDialog.setContent(getString(R.string.dialog_pickup_invite_late));
        inviteLateDialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inviteLateDialog.dismiss();
            }
        });
        inviteLateDialog.setLeftButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteLateDialog.dismiss();
            }
        });
        inviteLateDialog.show();
    }

    private void showCallToast(long callTime, String callTimeStr, int money) {
        ToastUtils.showToast((CharSequence) getCallToastText(callTime, callTimeStr, money));
    }

    /**
     * 按通话分钟数（不足一分钟按一分钟计）生成提示文字
     */
    private String getCallToastText(long callTime, String callTimeStr, int money) {
        User user = App.getInstance().getCurrentUser();
        String text;
        if (user != null && user.isFemale()) {
            if (callTime < 60L) {
                text = getString(R.string.call_total_time_less);
            } else {
                int minutes = (int) (callTime / 60L);
                text = getString(R.string.toast_pickup_female, callTimeStr, (callTime % 60L > 0L ? minutes + 1 : minutes) * money);
            }
        } else {
            int minutes = (int) (callTime / 60L);
            text = getString(R.string.toast_pickup_male, callTimeStr, (callTime % 60L > 0L ? minutes + 1 : minutes) * money);
        }
        return text;
    }


    public void resetPreviewSize() {
        // Sets the preview box to 120 × 160 dp and closes the beauty popup if it is open.
        setViewSize(mPreViewlayout, ClickUtils.dpToPx(getContext(), 120), ClickUtils.dpToPx(getContext(), 160));
        if (filterDialog != null) filterDialog.dismiss();
    }

    public void setViewSize(ViewGroup view, int width, int height) {
        // The cast requires the view's parent to be a RelativeLayout; the params are set again so
        // the new size is applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionGranted() {

    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        HomePermissionDialog wallerFragment = HomePermissionDialog.newInstance(1);
        wallerFragment.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(getActivity()));
            }
        });
        wallerFragment.showDialog(getChildFragmentManager());
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void proceedPermissionRationale(final PermissionRequest request) {
        // Proceeds with the request at once, without showing any explanation first.
        request.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionNeverAskAgain() {
        HomePermissionDialog wallerFragment = HomePermissionDialog.newInstance(1);
        wallerFragment.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(getActivity()));
            }
        });
        wallerFragment.showDialog(getChildFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permissions helper, which then calls the annotated denied or
        // never-ask method.
        MalePickupPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
