/*
 * Groups app-wide helpers around one stored application context: toasts, logging, shared
 * preferences, screen metrics, the soft keyboard, network and package queries, the process name,
 * MD5, the clipboard and the channel lookup. init must run before any helper that reads
 * appContext, which is most of them. Most toasts reuse one static Toast, so a new message replaces
 * the one showing instead of queuing behind it. show is the exception and creates a fresh toast
 * each time.
 */
package com.lanterel.fastcall.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.app.commonlibrary.utils.ClickUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 短提示
 */
public class ToastUtils {
    private static final String TAG = ToastUtils.class.getSimpleName();
    /**
     * The one shared toast: created on first use, after which only its text is changed.
     */
    private static Toast toast;
    /**
     * Public and mutable; when it is false, logInfo prints nothing.
     */
    public static boolean DEBUG = true;

    private static final String PREFS_NAME = "prefs";

    private static Context appContext;

    public static void init(Application context) {
        // Stores the application-level context that every later helper uses; call this before any
        // of them.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void showToast(CharSequence msg) {
        // Reusing the instance lets a second message replace the visible one at once, instead of
        // waiting for the first to expire.
        if (toast == null) {
            toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToastWithDuration(CharSequence msg, boolean hasLongDuration) {
        int duration = Toast.LENGTH_SHORT;
        if (hasLongDuration) {
            duration = Toast.LENGTH_LONG;
        }
        if (toast == null) {
            toast = Toast.makeText(appContext, msg, duration);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToastAtTop(CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        // The offset from the top is a quarter of the screen height as ClickUtils reports it, e.g.
        // 480 px on a 1920 px screen.
        int MSG_TOP_OFFSET = ClickUtils.getScreenHeight(appContext) / 4;
        toast.setGravity(Gravity.TOP, 0, MSG_TOP_OFFSET);
        toast.show();
    }

    public static void showToastResId(@StringRes int resId) {
        // Resolves the resource with the stored context, then shows it through the shared toast.
        showToast(appContext.getString(resId));
    }

    public static SharedPreferences getDefaultPrefs() {
        // The private "prefs" file; UserSettingsActivity keeps its "disturb" state here.
        return getSharedPrefs(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(String name) {
        return getSharedPrefs(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPrefs(String name, int mode) {
        return appContext.getSharedPreferences(name, mode);
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size of the default display; getScreenHeight below differs only in reading
        // heightPixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dpToPx(float dp) {
        // applyDimension multiplies by the density and the cast truncates: 10 dp at density 1.5
        // gives 15, but 1 dp at 2.625 gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appContext.getResources()
                .getDisplayMetrics());
    }

    public static void showSoftInput(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) ToastUtils.appContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) appContext
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so the field must be attached to a window.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // True when an active network exists and reports itself available; it does not test
        // whether any server can be reached.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

    public static int getVersionCode() {
        int result = 0;
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Stays 0 when the package lookup fails; getVersionName returns null in that case.
        return result;
    }

    public static String getVersionName() {
        String result = null;
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    public static final String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        // Blocks the caller, rescanning every 100 ms until a running process with this pid has a
        // non-empty name. An interrupt is printed and the loop continues.
        while (true) {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public static String md5(String string) {
        String md5 = "";
        try {
            //Create MessageDigest object for MD5
            MessageDigest digest =
                    java.security.MessageDigest.getInstance("MD5");
            //Update input string in message digest
            digest.update(string.getBytes());
            //Converts message digest value in base 16 (hex)
            md5 = new BigInteger(1, digest.digest()).toString(16);
            // toString(16) drops leading zeros, so a digest starting with byte 0x0f prints 31
            // characters; the loop pads it back to 32.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static boolean isPackageInstalled(String packagename) {
        // Null or empty names are rejected before the package manager is asked.
        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        try {
            // A successful lookup means installed. GET_UNINSTALLED_PACKAGES also lets removed
            // packages that kept their data count as found.
            appContext.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断微信是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeChatInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        if (pinfo != null) {
            // Scans every installed package for the hard-coded name, rather than doing a direct
            // lookup as isPackageInstalled does.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打开微信
     */
    public static void launchWeChat(Context context) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK allows starting from a non-activity context. startActivity throws
        // ActivityNotFoundException when that component is missing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    /**
     * 复制到剪切板
     *
     * @param context
     * @param contentString
     */
    public static void copyToClipboard(Context context, String contentString) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain-text clip under a fixed label. The confirmation uses the shared toast, so init
        // must have run.
        ClipData mClipData = ClipData.newPlainText("lable", contentString);
        cm.setPrimaryClip(mClipData);

        showToast("复制成功");
    }

    /**
     * 读取渠道信息
     *
     * @param ctx
     * @return
     */
    public static String getChannelName(Context ctx) {
        String channelName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the channel string from the application meta-data; the initial "" is returned
            // if the package lookup fails.
            channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;


    }

    public static void show(Context context, String message) {
        // Skips a null context or an empty message. Each call makes a new toast with the
        // application context and leaves the shared one alone.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
