/*
 * Sets up a fullscreen camera preview on a GLSurfaceView with a countdown, and returns to the
 * caller a file path received in a callback. The recorder is created in initContentView, where the
 * activity passes itself to it as r and as l. initViews then configures it with the surface and
 * the config objects built there. Tapping start shows a ten-step countdown, and at zero a confirm
 * dialog appears; confirming passes the activity as ak. a(String) then returns the path with
 * RESULT_OK and finishes. Resume, pause and destroy are each forwarded to the recorder.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qiniu.pili.droid.shortvideo.ah;
import com.qiniu.pili.droid.shortvideo.ak;
import com.qiniu.pili.droid.shortvideo.o;
import com.qiniu.pili.droid.shortvideo.q;
import com.qiniu.pili.droid.shortvideo.r;
import com.qiniu.pili.droid.shortvideo.z;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.config.AppConfig;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.PermissionUtils;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.dialog.RecordEndDialog;

/**
 * Of the callbacks in these three interfaces, only a(int), a(String) and i() have bodies.
 */
public class UserAuthRecordActivity extends BaseActivity implements ak, com.qiniu.pili.droid.shortvideo.l, r {

    @BindView(R.id.sv_record_preview)
    GLSurfaceView mSurfaceView;
    @BindView(R.id.iv_record_start)
    LinearLayout mLayoutStart;
    @BindView(R.id.tv_record_time)
    TextView mTimeCountTv;

    private z recorder;
    private com.qiniu.pili.droid.shortvideo.f_2 previewConfig;
    private Animation countdownAnimation;
    /**
     * The displayed countdown value, lowered once per animation cycle by the listener in start().
     */
    private int countdownSeconds = 10;
    /**
     * Intent extra key under which a(String) returns the path to the caller.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    /**
     * 10000 ms, passed to outputConfig.a; the on-screen countdown uses its own counter.
     */
    public static final long RECORD_DURATION_MS = 10000;

    @Override
    protected void initContentView(Bundle savedInstanceState, String extras) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_activity_record_video);

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The permission request is asynchronous, so the recorder below is built at once, whether
        // or not the permissions have been granted yet.
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, permissions);
        }

        recorder = new z();
        // The activity passes itself twice, once as each interface; ak is passed only when the
        // dialog is confirmed.
        recorder.a((r) this);
        recorder.a((com.qiniu.pili.droid.shortvideo.l) this);
    }

    @Override
    protected void initViews() {
        previewConfig = new com.qiniu.pili.droid.shortvideo.f_2();
        com.qiniu.pili.droid.shortvideo.f_2.a_2 cameraFacing = chooseCameraFacing();
        previewConfig.a(cameraFacing);
        previewConfig.a(com.qiniu.pili.droid.shortvideo.f_2.c_2.RATIO_4_3);
        previewConfig.a(com.qiniu.pili.droid.shortvideo.f_2.b_2.PREVIEW_SIZE_LEVEL_720P);
        o audioConfig = new o();
        ah videoConfig = new ah(this);
        videoConfig.a(ah.b_2.VIDEO_ENCODING_SIZE_LEVEL_480P_1);
        // Passes 800 * 1000 = 800000 to videoConfig.b.
        videoConfig.b(800 * 1000);
        com.qiniu.pili.droid.shortvideo.a_2 filterConfig = new com.qiniu.pili.droid.shortvideo.a_2();

        q outputConfig = new q();
        outputConfig.a(RECORD_DURATION_MS);
        outputConfig.a(AppConfig.RECORD_CACHE_DIR);
        outputConfig.b(AppConfig.RECORD_FILE_PATH);

        // Needs mSurfaceView already bound, along with every config object built above.
        recorder.a(mSurfaceView, previewConfig, audioConfig, videoConfig, filterConfig, null, outputConfig);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.iv_record_start)
    public void start() {
        // The countdown UI appears only when this call returns true. On false, the start control
        // stays visible and nothing else changes.
        boolean isSuccess = recorder.e();
        if (isSuccess) {
            mLayoutStart.setVisibility(View.GONE);
            mTimeCountTv.setVisibility(View.VISIBLE);
            mTimeCountTv.setText(String.valueOf(countdownSeconds));
            // The animation and its listener are created on the first successful start and reused
            // after that.
            if (countdownAnimation == null) {
                countdownAnimation = AnimationUtils.loadAnimation(this, R.anim.countdown_anim);
                countdownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each finished cycle lowers the counter, restarts the same animation and
                        // shows the new number. Starting from 10, the tenth cycle shows 0, cancels
                        // the animation and opens the confirm dialog.
                        countdownSeconds--;
                        mTimeCountTv.startAnimation(countdownAnimation);
                        mTimeCountTv.setText(String.valueOf(countdownSeconds));
                        if (countdownSeconds <= 0) {
                            countdownAnimation.cancel();
                            showConfirmDialog();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            mTimeCountTv.startAnimation(countdownAnimation);
        }
    }

    RecordEndDialog confirmDialog;

    private void showConfirmDialog() {
        // The dialog is built and shown only while confirmDialog is null, so at most one is shown
        // per activity instance; onCancel does nothing.
        if (confirmDialog == null) {
            confirmDialog = new RecordEndDialog() {
                @Override
                protected void onCancel() {
                }

                @Override
                protected void onConfirm() {
                    recorder.f();
                    recorder.a((ak) UserAuthRecordActivity.this);
                }
            };
            confirmDialog.showRecordEndDialog(UserAuthRecordActivity.this);
        }

    }


    /**
     * An empty callback, so this event is ignored, as it is in the other empty overrides below.
     */
    @Override
    public void a(boolean selected) {

    }

    @Override
    public void b(boolean pause) {

    }

    @Override
    public void e_() {

    }

    @Override
    public void f_() {

    }

    @Override
    public void g_() {

    }

    @Override
    public void d() {

    }

    @Override
    public void a(final int code) {
        // Posted to the UI thread so the toast runs on the main thread whatever thread calls this.
        // Codes 4 and 5 each get a configuration-error toast (camera, then microphone). Any other
        // code shows nothing, because the message stays empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = "";
                if (code == 4) {
                    errorMessage = "摄像头配置错误";
                } else if (code == 5) {
                    errorMessage = "麦克风配置错误";
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast((CharSequence) errorMessage);
                }
            }
        });
    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }

    @Override
    public void a(long millisecond, long totalTime, int count) {

    }

    @Override
    public void b(long l, long l1, int i) {

    }

    @Override
    public void h() {

    }

    @Override
    public void a(final String filePath) {
        // Posted to the UI thread so that setting the result and finishing run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebug(UserAuthRecordActivity.class, "filePath==" + filePath);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_FILE_PATH, filePath);
                // -1 equals Activity.RESULT_OK, so the caller sees a successful result with the
                // path under EXTRA_FILE_PATH.
                setResult(-1, intent);
                finish();
            }
        });
    }

    @Override
    public void b(int count) {

    }

    @Override
    public void i() {

        ToastUtils.show(this, "cancel");
    }

    @Override
    public void a(float zoom) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        recorder.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recorder.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recorder.c();
    }

    private com.qiniu.pili.droid.shortvideo.f_2.a_2 chooseCameraFacing() {
        // Tries CAMERA_FACING_3RD first, then FRONT. It falls back to BACK when both f_2.b checks
        // return false, without checking BACK itself.
        return com.qiniu.pili.droid.shortvideo.f_2.b(com.qiniu.pili.droid.shortvideo.f_2.a_2.CAMERA_FACING_3RD)
                ? com.qiniu.pili.droid.shortvideo.f_2.a_2.CAMERA_FACING_3RD
                : com.qiniu.pili.droid.shortvideo.f_2.b(com.qiniu.pili.droid.shortvideo.f_2.a_2.CAMERA_FACING_FRONT)
                ? com.qiniu.pili.droid.shortvideo.f_2.a_2.CAMERA_FACING_FRONT
                : com.qiniu.pili.droid.shortvideo.f_2.a_2.CAMERA_FACING_BACK;
    }

}
