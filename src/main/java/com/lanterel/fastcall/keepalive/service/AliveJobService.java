/*
 * Runs as a scheduled job that checks whether the app's process is alive, opens the splash screen
 * if it is not, and then tells the scheduler the job is done. onStartJob stores this instance in a
 * static field and queues the job parameters as a message. The handler's callback does the check
 * and calls jobFinished, and onStopJob removes any message still queued.
 */
package com.lanterel.fastcall.keepalive.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanterel.fastcall.activity.SplashActivity;
import com.lanterel.fastcall.keepalive.helper.ProcessUtils;

@TargetApi(21)
public class AliveJobService extends JobService {
    private static final String TAG = "KeepAliveService";
    private static final int MSG_CHECK_APP = 1;
    /**
     * Set by onStartJob and read by isRunning; volatile so that a read on another thread sees the
     * latest write.
     */
    private static volatile Service runningService = null;

    public static boolean isRunning() {
        return runningService != null;
    }

    // Relaunches the app if its process is gone, then finishes the job
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!ProcessUtils.isProcessRunning(AliveJobService.this.getApplicationContext(), "com.lanterel.fastcall")) {
                Intent launchIntent = new Intent(AliveJobService.this.getApplicationContext(), SplashActivity.class);
                // Required because the activity is started from a service context rather than from
                // an activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
            // false asks the scheduler not to reschedule; this call closes the work that
            // onStartJob left open by returning true.
            AliveJobService.this.jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(final JobParameters params) {
        runningService = this;
        Message msg = Message.obtain(handler, MSG_CHECK_APP, params);
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        handler.removeMessages(MSG_CHECK_APP);
        return false;
    }
}
