/*
 * Schedules and cancels one periodic JobScheduler job that runs AliveJobService, through a lazily
 * created singleton. The first getInstance call stores the context and looks up the JobScheduler
 * service, and later calls return the same object and ignore their argument. scheduleJob does
 * nothing when AliveJobService reports itself running or when the device is below API 21, where
 * JobScheduler does not exist.
 */
package com.lanterel.fastcall.keepalive.helper;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.lanterel.fastcall.keepalive.service.AliveJobService;

public class KeepAliveJobManager {
    /**
     * The job id given to JobInfo.Builder; scheduling again with the same id replaces the job
     * already pending under it.
     */
    private static final int JOB_ID = 1;
    private static KeepAliveJobManager instance;
    private JobScheduler jobScheduler;
    private static Context appContext;

    private KeepAliveJobManager(Context context) {
        this.appContext = context;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Not synchronized, and only the context from the very first call is kept for the life of the
     * process.
     */
    public static final KeepAliveJobManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeepAliveJobManager(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scheduleJob() {
        if (AliveJobService.isRunning() || isBelowLollipop()) {
            return;
        }
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(appContext, AliveJobService.class));
        /** 设置 Job 最小的调度的时间. */
        builder.setPeriodic(3000);

        /** 设置设备重启后，是否重新执行任务. */
        builder.setPersisted(true);

        /** 设置在充电状态下执行任务. */
        builder.setRequiresCharging(true);

        JobInfo info = builder.build();

        // A persisted job needs the RECEIVE_BOOT_COMPLETED permission, or JobScheduler rejects it
        // here.
        jobScheduler.schedule(info);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void cancelJob() {
        if (isBelowLollipop()) {
            return;
        }
        // cancelAll removes every job this app has scheduled, not only the one with JOB_ID.
        jobScheduler.cancelAll();
    }

    /**
     * API 21 is the level that added JobScheduler, so both job methods return early below it.
     */
    public static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
