/*
 * Runs the report screen, where the user picks a reason from a popup list, writes a description,
 * optionally attaches up to 6 album photos, and submits a report against the user whose id arrives
 * in the launch intent. The submit click validates the input and then calls submitReport. With no
 * photos it goes straight to submitReportToServer. With photos, each one is compressed by Luban
 * and uploaded on its own, and the returned URLs are collected in shared fields until the last
 * upload completes and triggers the final request. Album access is gated by PermissionsDispatcher
 * callbacks, and the album selector returns its picks through onActivityResult.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.NoScrollGridView.NoScrollGridView;
import com.app.commonlibrary.views.toast.CommonToast;
import com.jalvilix.AlbumSelectorActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.PhotoGridAdapter;
import com.lanterel.fastcall.adapter.PopAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ScreenUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.beauty.CommonPopupWindow;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 举报页面
 */
@RuntimePermissions
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the id of the user being reported. It is read once in initViews, and
     * submitReport sends nothing when it is missing or empty.
     */
    public static final String OTHER_ID_KEY = "other_id";
    private CommonPopupWindow issuePopup;  //举报类型选择列表
    private PopAdapter issueAdapter;
    private List<String> issueReasons;
    /**
     * Position of the chosen reason in issueReasons, sent to the server as a string. It starts at
     * 0, but submission still requires a reason label to be shown in mIssue, so the default alone
     * never goes out.
     */
    private int issueIndex = 0;

    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.toolbar)
    RelativeLayout mToolBar;
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;
    @BindView(R.id.textView_issue)
    TextView mIssue;
    @BindView(R.id.edt_report)
    EditText mEdtReport;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.publish_gridView)
    NoScrollGridView noImgScrollGridView;
    private PhotoGridAdapter photoAdapter;
    /**
     * Local image paths chosen for the report. The same list object is handed to photoAdapter and
     * to the album selector as the already-chosen photos, and it is cleared and refilled on each
     * album result.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Server URLs of uploaded photos joined with "_", for example "u1" after the first success and
     * "u1_u2" after the second. It is reset at the start of every submit.
     */
    StringBuilder uploadedUrls = new StringBuilder();
    /**
     * Number of successful uploads in the current submit. The report request is sent when it
     * equals photoPaths.size().
     */
    private int uploadedCount = 0;
    private String otherId;

    @Override
    protected void initContentView(Bundle savedInstanceState, String type) {
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initViews() {
        // Stays null if the extra is absent, which later blocks submission.
        otherId = getIntent().getStringExtra(OTHER_ID_KEY);
        mTxtToolbarTitle.setText("举报");
        mTxtToolbarRight.setVisibility(View.VISIBLE);
        mTxtToolbarRight.setText("提交");
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTxtToolbarRight.setOnClickListener(this);
        mIssue.setOnClickListener(this);
        issueReasons = Arrays.asList(ScreenUtils.getStringArray(R.array.report));
        photoAdapter = new PhotoGridAdapter();
        photoAdapter.setActionListener(createPhotoCallback());
        // The adapter shares this list, so edits to photoPaths elsewhere are followed by setPhotos
        // to refresh the grid.
        photoAdapter.setPhotos(photoPaths);
        noImgScrollGridView.setAdapter(photoAdapter);

        mEdtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s is the text before the change, so this reports an event each time the field
                // goes from empty to non-empty, not on every keystroke.
                if (s.length() == 0) {
                    //统计
                    StatisticsReporter.getInstance().reportEvent(ReportActivity.this,
                            "更多-举报",
                            "更多-举报-描述",
                            "gd_jb_miaoshu",
                            null);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped here, which keeps the submit branch from starting two
        // uploads at once.
        if (!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.textView_issue:
                    showIssuePopup();
                    //统计
                    StatisticsReporter.getInstance().reportEvent(ReportActivity.this,
                            "更多-举报",
                            "更多-举报-问题类型",
                            "gd_jb_wentileixing",
                            null);
                    break;
                case R.id.txt_toolbar_right:
                    // The description is checked first and is not trimmed, so spaces alone pass.
                    // The reason label is trimmed, and both must be non-empty before submitReport
                    // runs.
                    String text = mEdtReport.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        CommonToast.show("请输入补充意见");
                    } else {
                        if (TextUtils.isEmpty(mIssue.getText().toString().trim())) {
                            CommonToast.show("请选择问题类型");
                        } else {
                            submitReport(text);
                            //统计
                            StatisticsReporter.getInstance().reportEvent(ReportActivity.this,
                                    "更多-举报",
                                    "更多-举报-提交",
                                    "gd_jb_tijiao",
                                    null);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 提交举报
     */
    public void submitReport(String reportContent) {
        // The loading indicator is only shown while the activity is not already finishing.
        if (!isFinishing()) {
            showLoading();
        }
        User user = App.getInstance().getCurrentUser();
        // Clearing both upload fields here keeps results from an earlier failed attempt out of a
        // resubmission.
        uploadedUrls.setLength(0);
        uploadedCount = 0;
        // Without a logged-in user id and a target id, no request is made at all.
        if (user != null && !TextUtils.isEmpty(user.getId()) && !TextUtils.isEmpty(otherId)) {
            // With no photos the report goes out at once, using the just-cleared, empty URL
            // string.
            if (photoPaths.size() == 0) {
                //没有图片直接提交到服务器
                submitReportToServer(user.getId(), reportContent, uploadedUrls.toString());
            } else {
                //有图片就上传图片之后提交到服务器
                for (int i = 0; i < photoPaths.size(); i++) {
                    File file = new File(photoPaths.get(i));
                    int index = i;
                    // Each photo is compressed and uploaded independently, so completions can
                    // arrive in any order. Files below Luban's 200 KB ignore threshold are passed
                    // through uncompressed, and each successful compression starts its own upload.
                    Luban.with(this)
                            .load(file)
                            .ignoreBy(200)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File compressedFile) {
                                    uploadImage(user.getId(), compressedFile, index, reportContent);
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }
                            })
                            .launch();
                }
            }
        }

    }

    /**
     * Uploads one compressed photo and folds the returned URL into the shared fields. Only the
     * callback that brings uploadedCount up to the photo count sends the report. For example, with
     * 3 photos the counts go 1, 2, 3, and the third success submits "a_b_c" in completion order. A
     * failure hides the loading indicator and shows a toast, and because the count then never
     * reaches the total, no report is sent.
     */
    private void uploadImage(String userId, File file, int index, String reportContent) {
        UploadModel.uploadAlbum(userId,
                file)
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        uploadedCount++;
                        // A separator goes only between entries, so the string never begins with
                        // "_".
                        if (uploadedUrls.length() > 0) {
                            uploadedUrls.append("_");
                        }
                        uploadedUrls.append(data);
                        if (uploadedCount == photoPaths.size()) {
                            submitReportToServer(userId, reportContent, uploadedUrls.toString());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        CommonToast.show("图片上传失败");
                    }
                });
    }

    /**
     * Sends the final report with the reporter id, otherId, description, joined URLs and the
     * reason index. The work runs on the IO thread with the result delivered on the main thread,
     * and the subscription is registered through addDisposable. Success closes the screen. Failure
     * only hides the loading indicator, so the user stays on the page and can submit again.
     */
    private void submitReportToServer(String userId, String reportContent, String uploadedUrls) {
        addDisposable(RetrofitClient.getInstance()
                .getApiService()
                .complaint(
                        userId,
                        otherId,
                        reportContent,
                        uploadedUrls,
                        String.valueOf(issueIndex)
                )
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        ToastUtils.showToast("举报成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                    }
                }));
    }

    /**
     * 弹出举报类型选择列表
     */
    public void showIssuePopup() {
        // A new view, list and popup are built on every open, so the list's selection is
        // re-derived from mIssue each time.
        View initPopView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        setupIssueList(initPopView);
        // The item click handler dismisses the popup through this field, which is assigned here
        // before showBelow, so it is set before any item can be tapped.
        issuePopup = new CommonPopupWindow.PopupBuilder(this)
                .setView(initPopView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusable(true)
                .setClippingEnabled(false)
                .setOutsideTouchable(true)
                .create();
        issuePopup.showBelow(mToolBar, 0);
    }

    /**
     * 举报类型列表
     */
    private void setupIssueList(View view) {
        // Choosing an item stores its position in issueIndex, shows its label in mIssue and closes
        // the popup. setSelectedContent passes the label shown now so the adapter can mark the
        // current choice.
        issueAdapter = new PopAdapter(this, issueReasons);
        RecyclerView mRvChoose = view.findViewById(R.id.recyclerView);
        mRvChoose.setLayoutManager(new LinearLayoutManager(this));
        issueAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                issueIndex = position;
                mIssue.setText(issueAdapter.getItem(position));
                issuePopup.dismissPopup();
            }
        });
        mRvChoose.setAdapter(issueAdapter);
        issueAdapter.setSelectedContent(mIssue.getText().toString().trim());
        issueAdapter.notifyDataSetChanged();
    }

    private PhotoGridAdapter.PhotoActionListener createPhotoCallback() {
        return new PhotoGridAdapter.PhotoActionListener() {
            @Override
            public void onAddClick() {
                // Only storage permission is checked here. If it is missing, the request covers
                // the storage, audio and camera permissions listed on openAlbum.
                if (ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ReportPermissions.requestPermissions(ReportActivity.this);
                } else {
                    //统计
                    StatisticsReporter.getInstance().reportEvent(ReportActivity.this,
                            "更多-举报",
                            "更多-举报-图片",
                            "gd_jb_tupian",
                            null);
                    Intent intent = new Intent(ReportActivity.this, AlbumSelectorActivity.class);
                    // The selector is capped at 6 photos and receives the current paths as already
                    // chosen, because onActivityResult replaces the whole list with what comes
                    // back.
                    intent.putExtra("intent_max_num", 6);
                    intent.putStringArrayListExtra("haved_photo_list", photoPaths);
                    // Request code 4 is the one onActivityResult matches for album results.
                    startActivityForResult(intent, 4);
                }
            }

            @Override
            public void onPhotoClick(int position) {
            }

            @Override
            public void onDeleteClick(int position) {
                // The photo is removed by grid position, and then the adapter is refreshed with
                // the same list.
                photoPaths.remove(position);
                photoAdapter.setPhotos(photoPaths);
            }
        };
    }


    @Override
    protected void onDestroy() {
        // The back event is reported on every destroy, including after a successful submit calls
        // finish.
        super.onDestroy();
        //统计
        StatisticsReporter.getInstance().reportEvent(ReportActivity.this,
                "更多-举报",
                "更多-举报-返回",
                "gd_jb_fanhui",
                null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked first, so a cancelled album pick leaves the current photos
        // untouched.
        switch (resultCode) {
            case RESULT_OK:
                LogUtils.logInfo(ReportActivity.class, "data==" + data);
                switch (requestCode) {
                    //本地相册
                    case 4:
                        if (data != null) {
                            // The old list is replaced, not appended to. A single-image extra
                            // takes precedence over the list extra, and if neither is present the
                            // photos end up empty.
                            photoPaths.clear();
                            if (data.hasExtra("key_picture_image")) {
                                String path = data.getStringExtra("key_picture_image");
                                photoPaths.add(path);
                            } else if (data.hasExtra("key_picture_arraylist")) {
                                final ArrayList<String> selectPics = data.getStringArrayListExtra("key_picture_arraylist");
                                photoPaths.addAll(selectPics);
                            }
                            assert photoPaths != null;
                            photoAdapter.setPhotos(photoPaths);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Runs the same album launch as onAddClick's granted branch, without the statistics event.
     * PermissionsDispatcher calls it once all three permissions are granted.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .RECORD_AUDIO, Manifest.permission.CAMERA})
    void openAlbum() {
        Intent intent = new Intent(ReportActivity.this, AlbumSelectorActivity.class);
        intent.putExtra("intent_max_num", 6);
        intent.putStringArrayListExtra("haved_photo_list", photoPaths);
        startActivityForResult(intent, 4);
    }

    /**
     * On denial a dialog is shown whose button opens this app's system settings page.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .RECORD_AUDIO, Manifest.permission.CAMERA})
    void showRationaleDialog() {
        HomePermissionDialog dialog = HomePermissionDialog
                .newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(ReportActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .RECORD_AUDIO, Manifest.permission.CAMERA})
    void handlePermissionRequest(PermissionRequest request) {
        // The rationale step proceeds straight away without showing any explanation first.
        request.proceed();
    }

    /**
     * When the user has chosen never to be asked again, the same settings dialog is the only way
     * forward.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .RECORD_AUDIO, Manifest.permission.CAMERA})
    void showDeniedDialog() {
        HomePermissionDialog dialog = HomePermissionDialog
                .newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(ReportActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the permission helper call openAlbum or the denial handlers.
        ReportPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
