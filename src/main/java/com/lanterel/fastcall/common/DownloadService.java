/*
 * Downloads an APK through the system DownloadManager and opens the package installer when the
 * download completes. onStartCommand reads the title, url, path and name extras, registers a
 * receiver for download-complete broadcasts, then enqueues the request. The receiver ignores other
 * downloads by comparing ids, reads the stored status, installs on success and stops the service
 * either way. onDestroy unregisters the receiver.
 */
package com.lanterel.fastcall.common;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Title: DownloadService
 * Description: 下载更新管理器
 *
 */

public class DownloadService extends Service{

    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * Holds the id that enqueue returns; the receiver matches incoming broadcasts against it.
     */
    private long downloadId = -1;
    private String filePath;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent.getExtras() != null) {

            String appName = intent.getExtras().getString("title");
            String url = intent.getExtras().getString("url");
            filePath = intent.getExtras().getString("path");
            final String name = intent.getExtras().getString("name");

            if (TextUtils.isEmpty(filePath)) {
                // filePath only tells installApk where to look; the request always writes to the
                // public Downloads directory under name, so a custom path must point to that same
                // directory for the install to find the file.
                filePath = getDefaultDownloadPath();
            }

            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // The completion broadcast fires for any DownloadManager download, so
                    // broadcasts for other ids are skipped and the service keeps waiting.
                    if (id != downloadId) {
                        return;
                    }
                    boolean success = false;
                    // Success requires a row for this id with status STATUS_SUCCESSFUL; a missing
                    // row or any other status counts as failure.
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            success = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                        }
                        cursor.close();
                    }
                    if (success) {
                        installApk(context, filePath, name);
                    }

                    // Runs after both success and failure, so each service run handles one
                    // download.
                    stopSelf();
                }
            };

            // The receiver is registered before enqueue so a fast completion broadcast cannot
            // arrive unheard.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            startDownload(url, name, appName);
        }

        // If the process is killed, the system restarts the service with the same intent, which
        // enqueues the download again.
        return START_REDELIVER_INTENT;
    }

    public void startDownload(String url, String name, String title) {

        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(title);
        downloadId = downloadManager.enqueue(request);

    }

    public static void installApk(Context context, String path, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File apkFile = new File(path, name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            Uri apkUri = FileProvider.getUriForFile(context, "com.lanterel.fastcall.FileProvider", apkFile);//与manifest中android:authorities值保持一致
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(downloadReceiver);

        super.onDestroy();
    }

    private String getDefaultDownloadPath() {

        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        } else {
            // Used only when external storage is not mounted.
            path = Environment.getRootDirectory() + "/download/";
        }

        return path;
    }
}
