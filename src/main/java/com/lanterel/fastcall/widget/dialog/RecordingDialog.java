/*
 * Records up to 30 seconds of microphone audio into a file under external storage, lets the user
 * play the take back, and reports a save through a callback. String tags on the main button ("1"
 * idle, "2" recording, "3" finished) and on the left button ("1" cancel, "2" record again) form a
 * small state machine: the main button moves from start to stop to save, while the left button
 * either dismisses or starts a new take. While recording, startRecorder, a once-per-second Timer
 * and the Chronometer run together. finishRecording stops all three through releaseRecorder and
 * loads the file into the caller's MediaPlayer, which togglePlayback then plays. After dismissal,
 * callers read the file, both durations and the saved flag through the getters.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.views.toast.CommonToast;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.utils.SdCardUtils;
import com.lanterel.fastcall.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingDialog extends Dialog {

    @BindView(R.id.ch_recording_time)
    Chronometer mChRecordingTime;//录音时间滚动
    @BindView(R.id.btn_recording_start)
    TextView mBtnRecordingStart;//录音按钮
    @BindView(R.id.tx_left)
    TextView mTxtLeft;//录音取消按钮
    @BindView(R.id.lin_recording_complete)
    LinearLayout mLinRecordingComplete;//录音第二部界面
    @BindView(R.id.img_recording)
    ImageView mImgRecordingLogo;
    @BindView(R.id.txt_recording_time)
    TextView mTxtRecordingTime;
    @BindView(R.id.img_recording_play)
    ImageView mImgRecordingPlay;

    AnimationDrawable recordAnimation;
    AnimationDrawable playAnimation;
    private AppCompatActivity activity;
    private MediaRecorder recorder;
    private File recordDir;
    private File recordFile;
    private String savePath = "";
    /**
     * True from a started take until releaseRecorder frees a recorder or finishRecording runs; the
     * start branch needs it false.
     */
    private Boolean isRecording = false;
    /**
     * Counts timer ticks, one per second starting one second after start. It drives the 30-second
     * auto stop, the 10-second save minimum and the playback countdown.
     */
    private int recordSeconds = 0;
    /**
     * Whole seconds measured from the chronometer base, set in finishRecording.
     */
    private long recordDuration = 0;
    /**
     * Set only by a save click that passes the 10-tick minimum.
     */
    private boolean saved = false;
    private boolean isPlaying = false;
    private Timer recordTimer;
    private TimerTask recordTimerTask;
    /**
     * Owned by the caller. finishRecording resets it and points it at each new take.
     */
    private MediaPlayer player;
    private Handler handler;
    private OnRecordSavedListener listener;

    /**
     * Uses the same ” suffix as the tick listener, so a value of 5 shows as 5”.
     */
    public void showTime(Object time) {
        mChRecordingTime.setText(time + "”");
    }

    /**
     * Puts views and both button tags back to the idle state and stops any take in progress.
     * recordFile, saved and the counters are left as they are.
     */
    public void resetUi() {
        mLinRecordingComplete.setVisibility(View.GONE);
        mChRecordingTime.setVisibility(View.VISIBLE);
        mImgRecordingLogo.setVisibility(View.VISIBLE);
        mBtnRecordingStart.setTag("1");
        mBtnRecordingStart.setText("开始录音");
        mTxtLeft.setTag("1");
        mTxtLeft.setText("取消");
        releaseRecorder();
    }

    Timer playTimer;
    /**
     * Seconds still to show during playback. It starts at recordSeconds and counts down to -1.
     */
    private int playCountdown;

    /**
     * The activity supplies string resources and posts timer ticks to the UI thread. listener is
     * called on save without a null check, so it must not be null.
     */
    public RecordingDialog(@NonNull AppCompatActivity activity, MediaPlayer player, OnRecordSavedListener listener) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        this.player = player;
        handler = new Handler();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound only here, so methods that touch them need the dialog to have been
        // created first.
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_audio_recording, null);
        // Binds against the inflated view before it becomes the content view, so every annotated
        // field is set before any listener can fire.
        ButterKnife.bind(this, view);
        mChRecordingTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Overrides the chronometer's own format. For example, a base set 12 400 ms ago
                // gives 12 after integer division and shows 12”.
                long time = SystemClock.elapsedRealtime() - mChRecordingTime.getBase();
                time /= 1000;//为秒数
                chronometer.setText(time + "”");
            }
        });
        mBtnRecordingStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting needs both no active take and tag "1". Every other state, including tag
                // "2" while recording, goes to the else branch.
                if (!isRecording && mBtnRecordingStart.getTag().equals("1")) {//开始录音
                    mLinRecordingComplete.setVisibility(View.GONE);
                    mChRecordingTime.setVisibility(View.VISIBLE);
                    mImgRecordingLogo.setVisibility(View.VISIBLE);
                    mImgRecordingLogo.setImageResource(R.drawable.animation_recording_in);
                    // The cast works only because the resource just set is an animation list.
                    // finishRecording later stops this same drawable.
                    recordAnimation = (AnimationDrawable) mImgRecordingLogo.getDrawable();
                    recordAnimation.start();
                    mBtnRecordingStart.setTag("2");
                    mTxtLeft.setText(activity.getResources().getString(R.string.btn_cancel));
                    mTxtLeft.setTag("1");
                    // Resetting the base makes both the display and recordDuration count from this
                    // moment.
                    mChRecordingTime.setBase(SystemClock.elapsedRealtime());//计时器清零
                    mChRecordingTime.start();
                    // Cleared so that the existence check in the else branch applies only to the
                    // file of this take.
                    recordFile = null;
                    startRecorder();
                    recordSeconds = 0;
                    recordTimer = new Timer();
                    recordTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Timer runs on its own thread, so each tick is posted to the UI
                            // thread. That way recordSeconds and the views are touched only there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordSeconds++;
                                    // The 30th tick, about 30 s after start, ends the take as if
                                    // stop were pressed.
                                    if (recordSeconds == 30) {
                                        finishRecording();
                                    }
                                }
                            });
                        }
                    };
                    // The first tick comes after one second, so recordSeconds equals the number of
                    // full seconds elapsed.
                    recordTimer.schedule(recordTimerTask, 1000, 1000);
                    mBtnRecordingStart.setText("停止录音");
                    isRecording = true;
                } else {//录音停止:显示录音播放的界面

                    // The panel switch happens before the file check. With a null or missing
                    // recordFile, the click only changes visibility.
                    mLinRecordingComplete.setVisibility(View.VISIBLE);
                    mChRecordingTime.setVisibility(View.GONE);
                    mImgRecordingLogo.setVisibility(View.GONE);
                    if (recordFile != null && recordFile.exists()) {

                        if (mBtnRecordingStart.getTag().equals("2")) {
                            finishRecording();
                        } else if (mBtnRecordingStart.getTag().equals("3")) {
                            // For example, a take of 9 ticks shows the toast and stays on the save
                            // screen. At 10 ticks it saves.
                            if (recordSeconds < 10) {
                                CommonToast.show("录音时间不能小于10秒");
                                return;
                            }
                            // saved is set before the callback, so the listener can already see
                            // isSaved() as true.
                            saved = true;
                            listener.onSaved();
                            dismiss();
                        }
                    }

                }

            }
        });

        mTxtLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tag "1" drops the current take and closes without saving. Tag "2", set by
                // finishRecording, starts a fresh take with the same steps as the main button's
                // start branch.
                if (mTxtLeft.getTag().equals("1")) {
                    releaseRecorder();
                    dismiss();
                } else if (mTxtLeft.getTag().equals("2")) {//开始录音
                    mLinRecordingComplete.setVisibility(View.GONE);
                    mChRecordingTime.setVisibility(View.VISIBLE);
                    mImgRecordingLogo.setVisibility(View.VISIBLE);
                    mImgRecordingLogo.setImageResource(R.drawable.animation_recording_in);
                    recordAnimation = (AnimationDrawable) mImgRecordingLogo.getDrawable();
                    recordAnimation.start();
                    mBtnRecordingStart.setTag("2");
                    mTxtLeft.setText(activity.getResources().getString(R.string.btn_cancel));
                    mTxtLeft.setTag("1");
                    mChRecordingTime.setBase(SystemClock.elapsedRealtime());//计时器清零
                    mChRecordingTime.start();
                    recordFile = null;
                    startRecorder();
                    recordSeconds = 0;
                    recordTimer = new Timer();
                    recordTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordSeconds++;
                                    if (recordSeconds == 30) {
                                        finishRecording();
                                    }
                                }
                            });
                        }
                    };
                    recordTimer.schedule(recordTimerTask, 1000, 1000);
                    mBtnRecordingStart.setText("停止录音");
                    isRecording = true;
                }

            }
        });


        mLinRecordingComplete.setVisibility(View.GONE);
        setContentView(view);
        // Stops taps outside the dialog from closing it mid-recording.
        setCanceledOnTouchOutside(false);
        // No recorder or timer exists yet, so at this point the call only stops the chronometer.
        releaseRecorder();
    }

    /**
     * Every resource is null-checked, so this can run when nothing is recording, as it does from
     * onCreate and resetUi. It cancels both timers, frees the recorder and stops the chronometer
     * without moving its base.
     */
    private void releaseRecorder() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
        }
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
                // example when stopped right after start. Catching it lets release still run.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            // isRecording is cleared only when a recorder actually existed.
            isRecording = false;
        }
        if (mChRecordingTime != null) {
            mChRecordingTime.stop();
        }
    }

    /**
     * 开始录音
     */
    private void startRecorder() {
        if (!SdCardUtils.isSdCardMounted()) {
            // The toast only warns. The code still tries to record and relies on the catch block
            // if storage is unusable.
            ToastUtils.showToast((CharSequence) "请插入SD卡以便存储录音");
        }
        try {
            savePath = SdCardUtils.getSdCardPath() + "/love";
            recordDir = new File(SdCardUtils.getSdCardPath() + "/woban");
            if (!recordDir.exists()) {
                recordDir.mkdir();
            }
            // The path is the woban folder plus "love", the createFileName result and ".amr".
            recordFile = new File(recordDir.getAbsolutePath() + "/love" + createFileName() + ".amr");
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start. Calling a setter out of order throws IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 录制完成
     */
    private void finishRecording() {
        // Reached either from a stop click (tag "2") or from the 30th timer tick. It moves the
        // main button to save and the left button to record again.
        mBtnRecordingStart.setTag("3");
        mTxtLeft.setTag("2");
        mTxtLeft.setText("重新录制");
        mBtnRecordingStart.setText("保存");
        // Cancelling the task first stops any further tick from calling this method again. The
        // Timer itself is cancelled in releaseRecorder.
        recordTimerTask.cancel();
        // Relies on recordAnimation having been started by one of the start branches.
        recordAnimation.stop();
        mImgRecordingLogo.setImageResource(R.mipmap.ic_dialog_recording_in_04);
        mLinRecordingComplete.setVisibility(View.VISIBLE);
        mChRecordingTime.setVisibility(View.GONE);
        mImgRecordingLogo.setVisibility(View.GONE);
        releaseRecorder();
        // Chronometer.stop leaves the base unchanged, so this still measures the whole take. For
        // example, 12 700 ms elapsed gives 12.
        recordDuration = (SystemClock.elapsedRealtime() - mChRecordingTime.getBase()) / 1000;
        mTxtRecordingTime.setText(recordDuration + "”");
        try {
            // reset returns the shared player to idle so a new data source can be set. If the file
            // can't be read, the error is only logged and the player stays unprepared.
            player.reset();
            player.setDataSource(recordFile.getAbsolutePath());
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRecording = false;
    }

    /**
     * Only the time row is bound to this handler, so it has a single case.
     */
    @OnClick(R.id.rel_recording_time)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rel_recording_time:
                togglePlayback();
                break;
        }
    }

    /**
     * 播放录音
     */
    private void togglePlayback() {
        if (TextUtils.isEmpty(recordFile.getAbsolutePath())) {
            return;
        }
        if (!isPlaying) {
            isPlaying = true;
            // The countdown uses recordSeconds, not recordDuration.
            playCountdown = recordSeconds;
            playTimer = new Timer();
            mImgRecordingPlay.setImageResource(R.drawable.animation_recording_play);
            playAnimation = (AnimationDrawable) mImgRecordingPlay.getDrawable();
            playAnimation.start();
            // Ticks at once and then every second. For recordSeconds 12, it shows 12” down to 0”,
            // and on the 14th tick, about 13 s in, restores the label and stops.
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playCountdown < 0) {
                                mTxtRecordingTime.setText(recordSeconds + "”");
                                playAnimation.stop();
                                mImgRecordingPlay.setImageResource(R.mipmap.ic_dialog_recording_playback_03);
                                playTimer.cancel();
                                try {
                                    // A stopped MediaPlayer must be prepared again before start.
                                    // Doing it here lets the next tap replay at once.
                                    player.stop();
                                    player.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                isPlaying = false;
                            } else {
                                mTxtRecordingTime.setText(playCountdown + "”");
                                playCountdown--;
                            }
                        }
                    });
                }
            }, 0, 1000);
            player.start();
            // Seeking to 0 right after start makes every tap play from the beginning.
            player.seekTo(0);
        } else {
            // A tap during playback does the same cleanup as the end of the countdown.
            isPlaying = false;
            mImgRecordingPlay.setImageResource(R.mipmap.ic_dialog_recording_playback_03);
            mTxtRecordingTime.setText(recordSeconds + "”");
            playTimer.cancel();
            try {
                player.stop();
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public File getRecordFile() {
        return recordFile;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Whole seconds by the chronometer. It can differ from getRecordSeconds, which counts timer
     * ticks.
     */
    public long getRecordDuration() {
        return recordDuration;
    }

    public int getRecordSeconds() {
        return recordSeconds;
    }

    /**
     * Called on the UI thread, just before dismissal, when a take of at least 10 ticks is saved.
     */
    public interface OnRecordSavedListener {
        void onSaved();
    }

    private String createFileName() {
        // The quoted IMG is literal text, followed by the date and the time to the second in the
        // device's default locale and time zone. The returned name already ends in .jpg, and
        // startRecorder appends .amr after it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date) + ".jpg";
    }
}
