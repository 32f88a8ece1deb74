/*
 * Shows the recording popup with a seconds ring and a hint, all rebuilt on each show. A Timer
 * thread fires TickTask every second, which posts to tickHandler so the ring and hint change on
 * the UI thread. After 60 ticks the handler stops the shared recorder itself and reports the
 * finish through the button. The cancelling and tooShort flags, set by the button and by
 * showTooShort, choose which icon updateVolume draws.
 */
package com.lanterel.fastcall.widget.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.fastcall.R;

import java.util.Timer;
import java.util.TimerTask;

public class RecordDialog {

    private static final int MAX_SECONDS = 60;

    Timer timer;
    TickTask tickTask;
    private ImageView iconView, progressView;
    private TextView hintText;
    private Context context;
    private Dialog dialog;
    public boolean cancelling = false;
    private int elapsedSeconds = 0;
    private RecordButton recordButton;
    private ProgressRingDrawable ringDrawable;

    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first tick comes one second after show, so this counts whole seconds shown and
            // passes 60 on the 61st tick.
            elapsedSeconds++;
            ringDrawable.setProgress(elapsedSeconds);
            if (elapsedSeconds > MAX_SECONDS) {
                AudioRecorder.getInstance().stopRecording();
                // Written directly rather than through setState, so no state callback fires and
                // the label stays; a later ACTION_UP in this state matches neither the release nor
                // the cancel branch and does not report the recording again.
                recordButton.state = RecordButton.STATE_NORMAL;
                recordButton.notifyRecordFinished();
                tickTask.cancel();
                timer.cancel();
                tooShort = false;
                elapsedSeconds = 0;
                cancelling = false;
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } else {
                if (!cancelling) {
                    hintText.setText(R.string.release_cancle_1);
                }
            }
        }
    };
    boolean tooShort = false;


    public RecordDialog(RecordButton recordButton) {
        this.recordButton = recordButton;
        context = this.recordButton.getContext();
    }

    public void show() {
        // A fresh Dialog, ring, Timer and task are made on every call and stored over the previous
        // ones.
        dialog = new Dialog(context, R.style.Theme_RecorderDialog);
        View mView = LayoutInflater.from(recordButton.getContext()).inflate(R.layout.dialog_recorder, null);
        dialog.setContentView(mView);
        progressView = (ImageView) dialog.findViewById(R.id.iv_count_progress);
        iconView = (ImageView) dialog.findViewById(R.id.iv_record);
        hintText = (TextView) dialog.findViewById(R.id.tv_record);
        int ringBg = context.getResources().getColor(R.color.ring_bg);
        int progressColor = context.getResources().getColor(R.color.ring_color);
        ringDrawable = new ProgressRingDrawable(context.getResources().getDimensionPixelSize(R.dimen.drawable_ring_size), progressColor, ringBg);
        progressView.setImageDrawable(ringDrawable);
        timer = new Timer();
        tickTask = new TickTask();
        // First tick after 1000 ms, then one every 1000 ms.
        timer.schedule(tickTask, 1000, 1000);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showReleaseHint() {
        if (dialog != null && dialog.isShowing()) {
            // Only the text changes here; the volume icon returns with the next updateVolume call.
            hintText.setText(R.string.release_cancle_1);
        }
    }

    public void showCancelHint() {
        if (dialog != null && dialog.isShowing()) {

            iconView.setImageResource(R.mipmap.record_cancle);
            hintText.setText(R.string.release_cancle);
        }
    }

    public void showTooShort() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.GONE);
            ringDrawable.setProgress(0);
            hintText.setText(R.string.release_short);
            tooShort = true;
            // The dialog stays up showing the hint with ticking stopped; the button hides it 1300
            // ms later.
            tickTask.cancel();
            timer.cancel();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cancelling the Timer stops further ticks, and elapsedSeconds restarts at zero for
            // the next show.
            timer.cancel();
            elapsedSeconds = 0;
            dialog = null;
            tooShort = false;
            cancelling = false;
        }
    }

    public void updateVolume(int level) {
        if (dialog != null && dialog.isShowing()) {
            // With level 1 to 5 the names run from record_volume_0 to record_volume_4;
            // getIdentifier returns 0 when no such image exists.
            int resId = context.getResources().getIdentifier("record_volume_" + (level - 1), "mipmap", context.getPackageName());
            if (cancelling) {
                progressView.setVisibility(View.INVISIBLE);
                iconView.setImageResource(R.mipmap.record_cancle);
            } else {
                progressView.setVisibility(View.INVISIBLE);
                if (tooShort) {
                    iconView.setImageResource(R.mipmap.record_short);
                } else {
                    iconView.setImageResource(resId);
                }
            }
        }
    }

    class TickTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so it only posts a message and leaves the
            // view changes to tickHandler.
            if (tickHandler != null) {
                tickHandler.sendEmptyMessage(0);
            }
        }
    }
}
