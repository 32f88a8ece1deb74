/*
 * A hold-to-talk button that drives AudioRecorder and RecordDialog from touch events. A press
 * checks the activity's permission, and a long press starts the recorder. The recorder's start
 * callback then posts a message that shows the dialog and starts a background thread adding 0.1 s
 * every 100 ms and posting volume updates. Moving outside the button switches to the cancel state.
 * Lifting the finger either discards a recording shorter than 0.6 s, stops and reports it, or
 * deletes it, depending on the state. The recording flag and recordSeconds are shared by the UI
 * thread and the timer thread.
 */
package com.lanterel.fastcall.widget.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanterel.fastcall.activity.MessageDetailActivity;

@SuppressLint("AppCompatCustomView")
public class RecordButton extends TextView {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_RELEASE = 2;
    private static final int STATE_CANCEL = 3;

    private static final int OUT_OF_BOUNDS_MARGIN = 50;

    private static final int MSG_START_RECORD = 0x110;
    private static final int MSG_UPDATE_VOLUME = 0x111;
    private static final int MSG_RESET_TOUCH = 0x112;

    public int state = STATE_NORMAL;
    private RecordFinishListener recordListener;

    private RecordDialog recordDialog;
    private AudioRecorder audioRecorder;

    private boolean recording = false;
    /**
     * Counted up by the timer thread in 0.1 s steps, read on the UI thread when the finger lifts,
     * and set back to zero by resetState.
     */
    private float recordSeconds;
    // Set by a long press, which starts the recording
    private boolean longPressed = false;
    /**
     * False for the 1.3 s while the too-short hint is shown; a recording started in that window
     * gets no dialog and no timer.
     */
    private boolean touchEnabled = true;

    private MessageDetailActivity activity;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends once resetState clears recording on the UI thread; each pass posts
            // MSG_UPDATE_VOLUME so the dialog redraws on the UI thread about ten times a second.
            while (recording) {
                try {
                    Thread.sleep(100);
                    recordSeconds += 0.1f;
                    uiHandler.sendEmptyMessage(MSG_UPDATE_VOLUME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    // The current touch is invalidated, or no dialog box appears
                    if (touchEnabled) {
                        recordDialog.show();
                        recording = true;
                        new Thread(timerRunnable).start();
                    }
                    break;
                case MSG_UPDATE_VOLUME:
                    // Asks for a level from 1 to 5, which the dialog maps to one of five volume
                    // images.
                    recordDialog.updateVolume(audioRecorder.getVolumeLevel(5));
                    break;
                case MSG_RESET_TOUCH:
                    recordDialog.hide();
                    // Arrives 1300 ms after a too-short release, so touches stay blocked for as
                    // long as the hint is visible.
                    touchEnabled = true;
                    break;
            }
        }
    };

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(this);
        audioRecorder = AudioRecorder.getInstance();
        audioRecorder.setStartListener(new StartRecordCallback());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                audioRecorder.startRecording();
                // Returning false leaves the long press unconsumed; the recording flag is raised
                // later by the start callback, not here.
                return false;
            }
        });
    }

    public void setActivity(MessageDetailActivity a){
        this.activity = a;
    }

    public RecordButton(Context context) {
        this(context, null);
    }

    public void setAudioRecordFinishListener(RecordFinishListener listener) {
        recordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only when the activity reports the permission does the button enter the release
                // state.
                if(activity.requestRecordPermission()){
                    setState(STATE_RELEASE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Checked on every move while recording, so sliding back inside turns the
                    // cancel hint back into the release hint.
                    if (isOutside(x, y)) {
                        recordDialog.cancelling = true;
                        setState(STATE_CANCEL);
                        recordDialog.showCancelHint();
                    } else {
                        recordDialog.cancelling = false;
                        setState(STATE_RELEASE);
                        recordDialog.showReleaseHint();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Returned directly without long press
                if (!longPressed) {
                    resetState();
                    return super.onTouchEvent(event);
                }

                // The recording is too short: discard it and block touches until the hint is gone
                if (!recording || recordSeconds < 0.6f) {
                    // For example, lifting after five timer ticks leaves recordSeconds near 0.5,
                    // below 0.6, so this branch runs; a false recording flag covers a long press
                    // whose recorder never started.
                    touchEnabled = false;
                    recordDialog.showTooShort();
                    audioRecorder.cancelRecording();
                    uiHandler.sendEmptyMessageDelayed(MSG_RESET_TOUCH, 1300);
                } else {
                    if (state == STATE_RELEASE) {
                        recordDialog.hide();
                        // The dialog's 60-second limit stops and releases the recorder itself; if
                        // a later move set the release state again, this check keeps the recording
                        // from being reported twice.
                        if (audioRecorder.recorder != null) {
                            audioRecorder.stopRecording();
                            notifyRecordFinished();
                        }
                    } else if (state == STATE_CANCEL) {
                        recordDialog.hide();
                        audioRecorder.cancelRecording();
                    }
                }
                // Clearing recording here also ends the timer thread's loop.
                resetState();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void notifyRecordFinished() {
        if (recordListener != null) {
            recordListener.onRecordFinished(recordSeconds, audioRecorder.getOutputPath());
        }
    }

    private void resetState() {
        recording = false;
        longPressed = false;
        setState(STATE_NORMAL);
        recordSeconds = 0;
    }

    private boolean isOutside(int x, int y) {
        // Horizontal bounds are strict, vertical ones get 50 px of slack; with a height of 120, y
        // = -40 still counts as inside, while y = -60 or y = 171 is outside.
        return (x < 0) || (x > getWidth()) || (y < -OUT_OF_BOUNDS_MARGIN) || (y > getHeight() + OUT_OF_BOUNDS_MARGIN);
    }

    public void setState(int state) {
        try {
            // Repeated states are ignored, so the listener hears only real changes, and it hears
            // them before the label changes.
            if (this.state != state) {
                this.state = state;
                if (recordListener != null) {
                    recordListener.onStateChanged(state);
                }
                switch (state) {
                    case STATE_NORMAL:
                        setText("按住 说话");
                        break;
                    case STATE_RELEASE:
                        setText("松开 结束");

                        // At ACTION_DOWN recording is still false, so the release hint waits for a
                        // move after the dialog appears.
                        if (recording) {
                            recordDialog.showReleaseHint();
                        }
                        break;
                    case STATE_CANCEL:
                        setText("松开 结束");
                        recordDialog.showCancelHint();
                        break;
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Called on whatever thread ran startRecording; posting through uiHandler, created with the
     * view, moves the dialog work onto that handler's thread.
     */
    class StartRecordCallback implements AudioRecorder.RecordStartListener {
        @Override
        public void onRecordStart() {
            uiHandler.sendEmptyMessage(MSG_START_RECORD);
        }
    }


    /**
     * onStateChanged receives STATE_NORMAL, STATE_RELEASE or the private cancel value 3.
     */
    public static interface RecordFinishListener {
        void onRecordFinished(float seconds, String filePath);

        void onStateChanged(int state);
    }
}
