// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: z = PLShortVideoRecorder. No camera and no encoder: a
// prepared recorder that is resumed is ready (onReady); beginSection/endSection time the sections on the system clock
// (SystemClock.uptimeMillis, which Robolectric's looper moves on) and a section is closed by itself when the maximum
// record duration is reached (onRecordCompleted); concatSections "records" on a background thread by writing a file at
// the configured video path describing the sections, then reports onSaveVideoSuccess(path), or onSaveVideoFailed when
// nothing was recorded or the file can't be written.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class z {

    /** 没有录制任何片段 */
    private static final int ERROR_NO_SECTION = -1;
    /** 写文件失败 */
    private static final int ERROR_IO = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Long> sections = new ArrayList<>();

    private r stateListener;
    private l focusListener;
    private q recordSetting;
    private boolean prepared;
    private boolean ready;
    private boolean recording;
    private long sectionStart;

    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            if (f() && stateListener != null) {
                stateListener.h();
            }
        }
    };

    /** setRecordStateListener */
    public void a(r listener) {
        stateListener = listener;
    }

    /** setFocusListener */
    public void a(l listener) {
        focusListener = listener;
    }

    /** prepare */
    public void a(GLSurfaceView preview, f_2 cameraSetting, o microphoneSetting, ah videoEncodeSetting,
                  a_2 audioEncodeSetting, PLFaceBeautySetting faceBeautySetting, q recordSetting) {
        this.recordSetting = recordSetting;
        prepared = true;
    }

    /** resume：打开"摄像头"，就绪后回调 onReady */
    public void a() {
        if (prepared && !ready) {
            ready = true;
            if (stateListener != null) {
                stateListener.d();
            }
        }
    }

    /** pause：正在录制的片段随之结束 */
    public void b() {
        f();
        ready = false;
    }

    /** destroy */
    public void c() {
        b();
        prepared = false;
        sections.clear();
    }

    /** beginSection：开始录制一段，未就绪、正在录制或已达最长时长时返回 false */
    public boolean e() {
        long remaining = recordSetting.getMaxRecordDuration() - totalDuration();
        if (!ready || recording || remaining <= 0) {
            return false;
        }
        recording = true;
        sectionStart = SystemClock.uptimeMillis();
        handler.postDelayed(maxDurationReached, remaining);
        if (stateListener != null) {
            stateListener.f();
        }
        return true;
    }

    /** endSection：结束当前片段，没有在录制时返回 false */
    public boolean f() {
        if (!recording) {
            return false;
        }
        recording = false;
        handler.removeCallbacks(maxDurationReached);
        long remaining = recordSetting.getMaxRecordDuration() - totalDuration();
        long duration = Math.min(SystemClock.uptimeMillis() - sectionStart, remaining);
        sections.add(duration);
        if (stateListener != null) {
            stateListener.g();
            stateListener.a(duration, totalDuration(), sections.size());
        }
        return true;
    }

    /** concatSections：把已录制的片段合成到设置的视频路径 */
    public void a(final ak listener) {
        final List<Long> recorded = new ArrayList<>(sections);
        final String path = recordSetting.getVideoFilepath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (recorded.isEmpty()) {
                    listener.b(ERROR_NO_SECTION);
                    return;
                }
                try {
                    write(path, recorded);
                } catch (IOException e) {
                    listener.b(ERROR_IO);
                    return;
                }
                listener.a(1.0f);
                listener.a(path);
            }
        }, "ShortVideoConcat").start();
    }

    private long totalDuration() {
        long total = 0;
        for (long duration : sections) {
            total += duration;
        }
        return total;
    }

    private static void write(String path, List<Long> recorded) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        StringBuilder content = new StringBuilder("short video, sections (ms):");
        for (long duration : recorded) {
            content.append(' ').append(duration);
        }
        content.append('\n');
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
