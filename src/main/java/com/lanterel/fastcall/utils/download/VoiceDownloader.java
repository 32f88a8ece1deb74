/*
 * Fetches a voice file over HTTP into the voice directory and reports its local path. download
 * first checks for a file of that name and returns it at once. Otherwise OkHttp runs the request
 * on its own thread, streams the body to a .tmp sibling, renames it into place and posts the
 * callback to the main thread. One shared instance holds the HTTP client and the main-thread
 * handler.
 */
package com.lanterel.fastcall.utils.download;

import android.os.Handler;
import android.os.Looper;

import com.lanterel.fastcall.utils.FileUtils;
import com.lanterel.fastcall.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 语音消息下载：下载到语音目录，已下载过的直接返回本地文件
 */
public class VoiceDownloader {
    private static VoiceDownloader instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Handler on the main looper, used to move the success callback off OkHttp's worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VoiceDownloader() {
    }

    public static VoiceDownloader getInstance() {
        if (instance == null) {
            synchronized (VoiceDownloader.class) {
                if (instance == null) {
                    instance = new VoiceDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * @param url      语音地址
     * @param fileName 保存的文件名
     */
    public void download(String url, String fileName, final DownloadCallbacks.VoiceDownloadCallback callback) {
        final File file = new File(FileUtils.getVoiceDir(), fileName);
        if (file.exists()) {
            // When the file already exists, the callback runs synchronously on the caller's thread
            // before download returns.
            callback.onDownloaded(file.getAbsolutePath());
            return;
        }
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and non-2xx responses are only logged; the callback is not
                // called in those cases.
                LogUtils.logError(VoiceDownloader.class, "语音下载失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        LogUtils.logError(VoiceDownloader.class, "语音下载失败：HTTP " + response.code());
                        return;
                    }
                    // 先写临时文件，写完再改名，避免留下半个文件被当作已下载
                    File temp = new File(file.getPath() + ".tmp");
                    InputStream in = response.body().byteStream();
                    // The finally block closes the output stream even if reading fails, so the
                    // temp file handle is released before the exception reaches OkHttp.
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                    // A failed rename leaves the .tmp file behind and skips the callback.
                    if (!temp.renameTo(file)) {
                        LogUtils.logError(VoiceDownloader.class, "语音保存失败：" + file);
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(file.getAbsolutePath());
                        }
                    });
                } finally {
                    // Closing the response in the outer finally releases the connection on every
                    // path, including the early HTTP-error return.
                    response.close();
                }
            }
        });
    }
}
