/*
 * An upgrade prompt built from a Version object, with a title showing the version, release notes,
 * and one "upgrade now" button. Views are looked up in onCreate, so they exist only once the
 * dialog is shown. A must value of "1" marks the update as mandatory: touching outside does not
 * cancel it, and this class does not dismiss it on Back. The button forwards to OnUpgradeListener
 * only when type is 1. startDownload asks DownloadService to fetch the APK in the background.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.DownloadService;
import com.lanterel.fastcall.model.Version;
import com.lanterel.fastcall.utils.ToastUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * This may be null, and a button tap then does nothing.
     */
    private OnUpgradeListener listener;
    private Version version;
    /**
     * Only the value 1 lets the positive button reach the listener.
     */
    private int type;

    public UpdateDialog(Context context, Version version, int type) {
        super(context, R.style.mobile_dialog_full_window_dialog);
        init(context, version, type);
    }

    public UpdateDialog(Context context, int themeResId, Version version, int type) {
        super(context, themeResId);
        init(context, version, type);
    }

    /**
     * Only stores the values, because the views do not exist until onCreate.
     */
    private void init(Context context, Version version, int type) {
        this.version = version;
        this.type = type;
    }

    private void bindViews() {
        // "0" allows cancelling by touching outside and "1" forbids it. A null or empty value
        // leaves the theme's default.
        if (version != null && !TextUtils.isEmpty(version.getMust())) {
            // 0 不是必升 1 必升
            setCanceledOnTouchOutside(!version.getMust().equals("1"));
        }
        Button btn_dialog_positive = (Button) findViewById(R.id.btn_dialog_positive);
        btn_dialog_positive.setText("立即升级");
        btn_dialog_positive.setOnClickListener(this);

        TextView tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        // For example, a title of "2.1" displays as "发现新版本 v2.1".
        tv_dialog_title.setText(String.format("发现新版本 v%s", version.getTheTitle()));

        TextView tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        // Semicolons act as line separators, so "Fix crash;Faster start" shows as two lines.
        String info = version.getVersion_info().replace(";", "\n");
        tv_dialog_content.setText(info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btn_dialog_positive, tv_dialog_title and tv_dialog_content,
        // because bindViews looks up each one.
        setContentView(R.layout.diglog_custom);
        bindViews();
    }

    public void setListener(OnUpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_positive:
                // For any type other than 1, the tap is ignored here.
                if (type == 1 && listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public static UpdateDialog create(Context context, Version version, int type) {
        UpdateDialog dialog = new UpdateDialog(context, version, type);
        // This returns the dialog without showing it, so the caller must call show(), which
        // triggers onCreate and bindViews.
        dialog.setCancelable(false);
        return dialog;
    }

    public static UpdateDialog createAndShow(Context context, int themeResId, Version version, int type) {
        UpdateDialog dialog = new UpdateDialog(context, themeResId, version, type);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down. A mandatory version returns false so this method does not
        // consume the key. Any other version is dismissed at once and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //0为不是必升，1为必升
            if (null != version && !TextUtils.isEmpty(version.getMust())
                    && TextUtils.equals("1", version.getMust())) {
                return false;
            } else {
                dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        ToastUtils.showToast("开始在后台下载");
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.putExtra("title", "正在下载" + getContext().getString(R.string.app_name));
        intent.putExtra("url", version.getAddress());
        intent.putExtra("path", getDownloadPath());
        // The current millisecond time gives each download its own file name with a "PPBA" prefix.
        intent.putExtra("name", "PPBA" + System.currentTimeMillis() + ".apk");
        getContext().startService(intent);
    }

    private String getDownloadPath() {
        String sdCardDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // If external storage is mounted, the public Downloads folder is used. Otherwise the path
        // is the system root directory plus "/download/", and only this fallback ends with a
        // slash.
        if (sdCardExist) {
            sdCardDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        } else {
            sdCardDir = Environment.getRootDirectory() + "/download/";
        }
        return sdCardDir;
    }

    /**
     * 对外暴露的接口
     */
    public interface OnUpgradeListener {
        /**
         * 立即升级
         */
        public void onConfirm();
    }

}
