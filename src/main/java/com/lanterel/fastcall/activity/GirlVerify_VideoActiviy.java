/*
 * Runs the video step of the goddess verification flow: the user records a clip, it is uploaded,
 * and the returned URL is submitted with the user's profile. Tapping the video area asks for
 * audio, camera and storage permissions. Once they are granted, openVideoRecorder starts
 * UserAuthRecordActivity with request code 4, and onActivityResult passes the returned file to
 * handleVideoFile. A file that passes the checks goes to uploadVideo, which shows a thumbnail and
 * stores the server URL in videoUrl. The submit button sends data only when videoUrl is set, then
 * posts an event bus notice and closes the page.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 *  女神认证 --- 视频认证页
 */
@permissions.dispatcher.RuntimePermissions
public class GirlVerify_VideoActiviy extends BaseActivity {


    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.txt_toolbar_title)
    TextView txtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView txtToolbarRight;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.iv_audit_video_video)
    ImageView ivAuditVideoVideo;
    @BindView(R.id.ic_certification_goddess_camera__)
    ImageView icCertificationGoddessCamera;
    @BindView(R.id.video_pass_)
    ImageView videoPass;
    @BindView(R.id.rel_video)
    RelativeLayout relVideo;
    @BindView(R.id.rel_audit_video_video)
    RelativeLayout relAuditVideoVideo;
    @BindView(R.id.btn_audit_video_ok)
    Button btnAuditVideoOk;
    /**
     * Read once in initContentView; its id is used by both the video upload and the profile edit,
     * and both dereference it directly.
     */
    private User currentUser;

    @Override
    protected void initContentView(Bundle savedInstanceState, String desId) {
        setContentView(R.layout.girlverify_video_layout);
        // Binds the @BindView fields and the @OnClick handler to the layout just set; it must
        // follow setContentView so the views already exist.
        ButterKnife.bind(this);
        currentUser = App.getInstance().getCurrentUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page event each time the page returns to the foreground, not only on first
        // creation.
        StatisticsReporter.getInstance().reportEvent(this, "认证女神3", "认证女神3", "renzhengnvshen3", null);
    }

    @Override
    protected void initViews() {
        txtToolbarTitle.setText("女神认证");
        txtToolbarTitle.setTextColor(Color.parseColor("#323232"));
        txtToolbarTitle.setTextSize(18);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.rel_audit_video_video, R.id.btn_audit_video_ok, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_audit_video_video:
                StatisticsReporter.getInstance().reportEvent(this, "认证女神3", "认证女神3-视频认证",
                        "rzns3-shipinrenzheng", null);
                // Hands the request to VideoPermissions; with the permission annotations below, a
                // grant leads to openVideoRecorder and a refusal leads to the dialog methods.
                VideoPermissions.requestPermissions(this);
                break;
            case R.id.btn_audit_video_ok:
                StatisticsReporter.getInstance().reportEvent(this, "认证女神3", "认证女神3-提交",
                        "rzns3-tijiao", null);
                // videoUrl is set only by a successful upload, so submission is blocked until a
                // video has been uploaded in this page instance.
                if (TextUtils.isEmpty(videoUrl)) {
                    ToastUtils.showToast("您还没有上传视频");
                    return;
                }

                showLoading();
                // Sends a fresh User holding only id, video URL and play_ident 2, rather than the
                // whole cached user, serialized to JSON for editData.
                User user = new User();
                user.setId(currentUser.getId());
                user.setVideo(videoUrl);
                user.setPlay_ident(2);
                // Registered with addDisposable so the request is tied to the activity's
                // disposables.
                addDisposable(RetrofitClient.getInstance()
                        .getApiService()
                        .editData(JsonUtils.toJson(user))
                        .compose(RxHelper.<User>ioToMainTransformer())
                        .subscribeWith(new ApiCallback<User>() {
                            @Override
                            public void onSuccess(User result) {

                                ToastUtils.showToast("申请成功");
                                dismissLoading();
                                Bundle bundle = new Bundle();
                                // Posts a Bundle with event_bus_code 6 on the default EventBus, so
                                // subscribers elsewhere can react to the completed step before
                                // this page finishes.
                                bundle.putInt("event_bus_code", 6);
                                org.greenrobot.eventbus.EventBus.getDefault().post(bundle);
                                finish();
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                // On failure the page stays open and videoUrl is kept, so the user
                                // can tap submit again without uploading again.
                                ToastUtils.showToast("请求失败，请重试");
                                dismissLoading();
                            }
                        })
                );
                break;
            case R.id.oneIcon:
            case R.id.baseInfo:
                openActivity(GirlVerify_BaseActiviy.class);
                finish();
                break;
            case R.id.twoIcon:
            case R.id.persionInfo:
                openActivity(GirlVerify_PersionInfoActiviy.class);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Proceeds only when ResultUtils accepts the result code. Only request code 4, the 0X04
        // used by openVideoRecorder, is handled.
        if (com.jalvilix.ResultUtils.isResultOk(resultCode)) {
            switch (reqCode) {
                case 4:
                    if (data != null) {
                        // Reads the recorded file's path from the "file_path" extra of the
                        // returned intent.
                        final String filePath = data.getStringExtra("file_path");
                        File file = new File(filePath);
                        handleVideoFile(file);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理视频上传的文件
     */
    private void handleVideoFile(File file) {
        try {
            // Decodes the name as UTF-8 URL encoding, then takes its last three characters as the
            // extension. The check is case-sensitive: "a.mp4" gives "mp4" and uploads at once,
            // "a.Mp4" gives "Mp4" and goes through the size test, and "a.MP4" or "a.mov" gets the
            // format toast.
            String name = URLDecoder.decode(file.getName(), "UTF-8");
            String format = (String) name.subSequence(name.length() - 3, name.length());
            if ("mp4".equals(format)) {
                uploadVideo(file);
            } else if ("Mp4".equals(format)) {
                // Size is counted in whole megabytes by integer division. A 52,428,799-byte file
                // gives 49 and passes, while exactly 52,428,800 bytes gives 50 and is rejected.
                if (file.length() / 1024 / 1024 < 50) {
                    uploadVideo(file);
                } else {
                    ToastUtils.showToast("请选择MP4格式的视频文件");
                }
            } else ToastUtils.showToast("请选择MP4格式的视频文件");

        } catch (UnsupportedEncodingException e) {
            // Raised only if the UTF-8 charset is unsupported; it shows a toast and uploads
            // nothing.
            ToastUtils.showToast("无法转换为英文");
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo(final File file) {

        // The loading indicator shown here is dismissed in both upload callbacks.
        showLoading();
        UploadModel.uploadVerifyVideo(currentUser.getId(), file)
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        LogUtils.logInfo(GirlVerify_VideoActiviy.class, "地址==" + url);
                        ToastUtils.showToast("上传成功");
                        // On success the camera icon is hidden, and the local file, not the
                        // uploaded copy, supplies both the thumbnail and the playback path.
                        icCertificationGoddessCamera.setVisibility(View.GONE);
                        ivAuditVideoVideo.setImageBitmap(ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
                        ivAuditVideoVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VideoPlayActivityNew.start(GirlVerify_VideoActiviy.this, "", file.getPath());
                            }
                        });
                        dismissLoading();
                        // Setting videoUrl enables the submit step; a second successful upload
                        // replaces the earlier URL.
                        videoUrl = url;
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        ToastUtils.showToast("上传失败，请重试");
                        dismissLoading();
                    }
                });
    }
    /**
     * Server URL of the last successful upload. It is null until then, which the submit check
     * treats as empty.
     */
    private String videoUrl;

    @permissions.dispatcher.NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openVideoRecorder() {
        // Request code 0X04 equals the case 4 handled in onActivityResult, so the two must stay in
        // step.
        startActivityForResult(new Intent(GirlVerify_VideoActiviy.this, UserAuthRecordActivity.class), 0X04);
    }

    @permissions.dispatcher.OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionDenied() {
        // Shows permission dialog type 1; its acknowledge action opens this app's system settings,
        // where the permissions can be granted by hand.
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(GirlVerify_VideoActiviy.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());


    }

    @permissions.dispatcher.OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionRationale(permissions.dispatcher.PermissionRequest request) {
        // Continues the request at once without showing an explanation first.
        request.proceed();
    }

    @permissions.dispatcher.OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskAgain() {
        // Same dialog and settings shortcut as for a plain denial.
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(GirlVerify_VideoActiviy.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to VideoPermissions so the outcome of the system dialog
        // reaches the annotated methods above.
        VideoPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
