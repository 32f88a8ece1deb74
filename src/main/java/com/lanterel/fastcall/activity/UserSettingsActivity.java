/*
 * Settings screen where one click handler routes each row to another screen, toggles message quiet
 * hours, clears the cache after a storage permission, or logs out after a confirm dialog. The
 * quiet-hours state lives under "disturb" in ToastUtils' default preferences. It is written only
 * after the IM client confirms, so the switch icon follows the stored value. Cache size comes from
 * walking the internal and external cache directories, both on open and after clearing. The
 * permission request is started through SettingsPermissionHelper, and results are handed back to
 * it in onRequestPermissionsResult.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mellanix.im.ImClient;
import com.mellanix.im.QuietHoursCallback;
import com.mellanix.im.ResultCode;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.DialogHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 设置：账号绑定、黑名单、消息免打扰、清除缓存、关于、退出登录
 */
@RuntimePermissions
public class UserSettingsActivity extends BaseActivity {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.iv_settings_disturb)
    ImageView mIvSettingsDisturb;
    @BindView(R.id.tv_settings_cache)
    TextView mTvSettingsCache;

    private User user;

    @Override
    protected void initContentView(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.user_activity_settings);
        // The user is read once at setup; the logout dialog later uses its sex.
        user = App.getInstance().getCurrentUser();
    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("设置");
        // A stored 1 shows the switch as on. Any other value, including the missing-key default 0,
        // shows it as off.
        mIvSettingsDisturb.setImageResource(getSwitchIcon(ToastUtils.getDefaultPrefs().getInt("disturb", 0)));
        mTvSettingsCache.setText(formatCacheSize());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.rl_settings_account, R.id.rl_settings_blacklist, R.id.iv_settings_disturb, R.id.rl_settings_cache,
            R.id.rl_settings_about, R.id.btn_settings_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_settings_account:
                openActivity(AccountBindActivity.class);
                break;
            case R.id.rl_settings_blacklist:
                openActivity(BlacklistActivity.class);
                break;
            case R.id.iv_settings_disturb:
                toggleDisturb();
                break;
            case R.id.rl_settings_cache:
                // The permission request goes through SettingsPermissionHelper. The clearing
                // itself is in grantStoragePermission, the method annotated as needing the storage
                // permission.
                SettingsPermissionHelper.requestPermissions(this);
                break;
            case R.id.rl_settings_about:
                openActivity(UserAboutActivity.class);
                break;
            case R.id.btn_settings_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 消息免打扰：开启时全天静音新消息通知，关闭时移除
     */
    private void toggleDisturb() {
        // The target state flips the stored one: a stored 1 gives 0, and any other value gives 1.
        final int disturb = ToastUtils.getDefaultPrefs().getInt("disturb", 0) == 1 ? 0 : 1;
        QuietHoursCallback callback = new QuietHoursCallback() {
            @Override
            public void onSuccess() {
                // Saved only after the IM call succeeds, so on error both the stored state and the
                // icon keep their old value.
                ToastUtils.getDefaultPrefs().edit().putInt("disturb", disturb).apply();
                mIvSettingsDisturb.setImageResource(getSwitchIcon(disturb));
            }

            @Override
            public void onError(ResultCode errorCode) {
                ToastUtils.showToast("设置失败，请稍后再试");
            }
        };
        // Turning on sets a quiet span that starts at midnight. Turning off removes it. Both
        // report through the same callback.
        if (disturb == 1) {
            ImClient.getInstance().setQuietHours("00:00:00", 1439, callback);
        } else {
            ImClient.getInstance().removeQuietHours(callback);
        }
    }

    private void showLogoutDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setRightListener(new DialogHelper.RightButtonListener() {
            @Override
            public void onRightClick() {
                App.getInstance().logout();
                ToastUtils.showToast("退出成功");
                Bundle arg = new Bundle();
                // This is the same Bundle shape that AnalyticsUtils.trackEvent posts, so
                // "event_bus_code" handlers receive it. Logout and the post both happen before
                // this screen finishes.
                arg.putInt("event_bus_code", 3);
                EventBus.getDefault().post(arg);
                finish();
            }
        });
        dialogHelper.showLogoutDialog(this, user.getSex());
    }

    private int getSwitchIcon(int isOn) {
        return (isOn == 1) ? R.mipmap.switchon : R.mipmap.switchoff;
    }

    private String formatCacheSize() {
        // getExternalCacheDir returns null when external storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(getCacheDir()) + getFolderSize(getExternalCacheDir());
        // Converts bytes to MB with two decimals: 3,145,728 bytes gives "3.00M" and 1,572,864
        // gives "1.50M". The fixed locale keeps the dot as the decimal separator.
        return String.format(Locale.CHINA, "%.2fM", size / 1024f / 1024f);
    }

    private long getFolderSize(File file) {
        long size = 0;
        // A null or missing path counts 0 and a file counts its length. A directory sums its
        // children recursively, and one that cannot be listed adds 0.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        size += getFolderSize(f);
                    }
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    /**
     * Empties a directory depth-first. Each subdirectory is emptied before its own delete, because
     * File.delete fails on a non-empty directory. The root directory itself is kept, and a plain
     * file passed as the root is left alone.
     */
    private void deleteFolderFiles(File file) {
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFolderFiles(f);
                    f.delete();
                }
            }
        }
    }

    /**
     * 清除缓存（图片缓存和应用缓存目录）
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void grantStoragePermission() {
        showLoading();
        // Glide's memory cache is cleared here on the UI thread, while its disk cache is cleared
        // on the worker thread below, as Glide requires for each.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(UserSettingsActivity.this).clearDiskCache();
                deleteFolderFiles(getCacheDir());
                deleteFolderFiles(getExternalCacheDir());
                // UI updates return to the main thread. The size is recomputed after deletion, so
                // it shows whatever is left.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        mTvSettingsCache.setText(formatCacheSize());
                        ToastUtils.showToast("缓存已清除");
                    }
                });
            }
        }).start();
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageRationale(PermissionRequest request) {
        // No explanation is shown; the request proceeds at once.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStoragePermissionDenied() {
        ToastUtils.showToast("需要存储权限才能清除缓存");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageNeverAskAgain() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        // The system will not ask again, so the dialog's confirm button opens this app's system
        // settings page instead.
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(UserSettingsActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and grant results to SettingsPermissionHelper, which started the
        // request in onViewClicked.
        SettingsPermissionHelper.handleRequestResult(this, requestCode, grantResults);
    }
}
