// Stand-in for Qiniu PLDroidPlayer 2.x (vendor jar + native libraries, not served): the player's state machine with no
// network and no decoding. setDataSource + prepareAsync report onPrepared on the main thread (onError with
// ERROR_CODE_OPEN_FAILED when there is no source to open); start() plays (isPlaying) and reports the first frame
// rendered (onInfo 3); pause/stop/reset/release move the state as the real player does. A stream's end is the
// host's: completeAll() ends the playback of every playing player (onCompletion on the main thread; a looping one
// plays on), as a test asks.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

public class PLMediaPlayer {

    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int ERROR_CODE_OPEN_FAILED = -2;

    /**
     * Players are held weakly here so the host's completeAll() can reach them; the real player
     * ends a stream only when its data runs out.
     */
    private static final Set<PLMediaPlayer> players =
            Collections.newSetFromMap(new WeakHashMap<PLMediaPlayer, Boolean>());

    private enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, RELEASED
    }

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp, int preparedTime);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AVOptions options;

    private State state = State.IDLE;
    private String dataSource;
    private boolean rendered;
    private boolean looping;
    private boolean screenOnWhilePlaying;
    private int wakeMode;
    private SurfaceHolder display;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public PLMediaPlayer(Context context) {
        this(context, new AVOptions());
    }

    public PLMediaPlayer(Context context, AVOptions options) {
        this.context = context;
        this.options = options;
        synchronized (players) {
            players.add(this);
        }
    }

    /**
     * 结束所有正在播放的播放器的播放（流由主机结束）
     */
    public static void completeAll() {
        ArrayList<PLMediaPlayer> playing;
        synchronized (players) {
            playing = new ArrayList<>(players);
        }
        for (final PLMediaPlayer player : playing) {
            player.handler.post(new Runnable() {
                @Override
                public void run() {
                    player.complete();
                }
            });
        }
    }

    private void complete() {
        if (state != State.STARTED || looping) {
            return;
        }
        state = State.COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /**
     * Never opens or checks the path and never throws; a bad source shows up only in prepareAsync,
     * and there only when the path is empty.
     */
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        state = State.INITIALIZED;
    }

    public void prepareAsync() {
        state = State.PREPARING;
        rendered = false;
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                if (TextUtils.isEmpty(dataSource)) {
                    state = State.ERROR;
                    if (onErrorListener != null) {
                        onErrorListener.onError(PLMediaPlayer.this, ERROR_CODE_OPEN_FAILED);
                    }
                    return;
                }
                state = State.PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(PLMediaPlayer.this, (int) (SystemClock.uptimeMillis() - start));
                }
            }
        });
    }

    public void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        state = State.STARTED;
        if (!rendered) {
            rendered = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.STARTED && onInfoListener != null) {
                        // Reported once per prepare even though no picture exists, since nothing
                        // is decoded; onVideoSizeChanged is never called in this stub.
                        onInfoListener.onInfo(PLMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            state = State.PAUSED;
        }
    }

    public void stop() {
        if (state == State.PREPARING || state == State.PREPARED || state == State.STARTED
                || state == State.PAUSED || state == State.COMPLETED) {
            state = State.STOPPED;
        }
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public void reset() {
        if (state != State.RELEASED) {
            state = State.IDLE;
            dataSource = null;
        }
    }

    public void release() {
        state = State.RELEASED;
        synchronized (players) {
            players.remove(this);
        }
    }

    /**
     * The holder, surface, wake mode and screen-on flag are only stored: nothing is drawn into
     * them and no wake lock is held, unlike the real player.
     */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setWakeMode(Context context, int mode) {
        wakeMode = mode;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    /**
     * 流的元数据：没有解码，没有读到任何元数据
     */
    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
