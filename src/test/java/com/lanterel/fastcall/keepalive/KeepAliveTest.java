/*
 * Exercises the keep-alive pieces under Robolectric. Starting MainActivity schedules a periodic
 * job, and leaving and returning starts and stops the daemon service and broadcasts the background
 * state. Screen-off and screen-on broadcasts open and finish a one-pixel activity. The job
 * relaunches the splash screen only when no process has the app's exact name. setUp clears the
 * singletons before each test, and idle drains the main looper after each step so posted work has
 * run before the shadows are read.
 */
package com.lanterel.fastcall.keepalive;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.SplashActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.keepalive.helper.KeepAliveJobManager;
import com.lanterel.fastcall.keepalive.helper.ScreenManager;
import com.lanterel.fastcall.keepalive.service.AliveJobService;
import com.lanterel.fastcall.keepalive.service.DaemonService;
import com.lanterel.fastcall.lifecycle.BackgroundChangedReceiver;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Keep-alive: the job that relaunches the app, the daemon service, the 1-pixel screen and the foreground events. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // one process, one application: these singletons keep the first context they are given
        ReflectionHelpers.setStaticField(KeepAliveJobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ScreenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AliveJobService.class, "runningService", null);
    }

    private void idle() {
        // Runs every task already queued on the main looper, including the broadcasts and service
        // starts posted by the code under test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs a user in through the API first, so that MainActivity opens with a current user.
     */
    @Test
    public void mainScreenSchedulesTheJobRunsTheDaemonAndCoversALockedScreen() throws Exception {
        AppServer server = AppServer.start();
        ApiService api = RetrofitClient.getInstance().getApiService();
        call(api.getSmsCode("13900000061"));
        User me = call(api.login("13900000061", server.smsCode("13900000061"), 3, "device", "7")).data;
        App.getInstance().setUser(call(api.selectGender(me.getId(), 1)).data);

        // Clearing the log makes index 0 below the first receiver action logged by this start.
        ShadowLog.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Exactly one job is pending, for AliveJobService: periodic, persisted across reboots and
        // requiring the device to charge.
        assertEquals(1, jobs.size());
        assertEquals(AliveJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic() && jobs.get(0).isPersisted() && jobs.get(0).isRequireCharging());
        assertEquals("com.lanterel.fastcall.action.APP_FOREGROUND",
                ShadowLog.getLogsForTag("ReceiverAction: ").get(0).msg);

        // the daemon runs while the main screen is away, and stops when it is back
        while (shadowOf(app).getNextStoppedService() != null) {
            // the stop on the first resume
        }
        // With the stop from the first resume drained, the stopped-service queue now holds only
        // what this pause, stop and resume produce.
        main.pause().stop();
        idle();
        // Stopping the main screen starts DaemonService.
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent background = new Intent("com.lanterel.fastcall.action.APP_BACKGROUND").setPackage(app.getPackageName());
        // filterEquals compares action, package, component, data and categories but not extras, so
        // this matches the package-scoped background broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(background::filterEquals));
        // The first receiver registered for that broadcast must be a BackgroundChangedReceiver.
        assertTrue(shadowOf(app).getReceiversForIntent(background).get(0) instanceof BackgroundChangedReceiver);
        main.start().resume();
        idle();
        // Resuming stops the daemon again.
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // screen off shows the 1-pixel screen, screen on finishes it
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened itself
        }
        // The started-activity queue was drained above, so the next started activity is the one
        // the screen-off broadcast caused.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent pixelIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SinglePixelActivity.class.getName(), pixelIntent.getComponent().getClassName());
        // The shadow only records the intent, so the activity is built from it to inspect its
        // window and later check whether it is finishing.
        SinglePixelActivity pixel = Robolectric.buildActivity(SinglePixelActivity.class, pixelIntent).setup().get();
        assertEquals(1, pixel.getWindow().getAttributes().width);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(pixel.isFinishing());
    }

    /**
     * Each phase installs a one-entry process list, and onStartJob is called with null parameters.
     */
    @Test
    public void theJobRelaunchesTheAppOnlyWhenItsProcessIsGone() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // A process whose name equals the package counts as the app being alive: no activity is
        // started and the job reports itself finished.
        process.processName = "com.lanterel.fastcall";
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        AliveJobService job = Robolectric.buildService(AliveJobService.class).create().get();
        job.onStartJob(null);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(job).getIsJobFinished());

        // Only a process with a suffixed name remains, which the job treats as the app being gone.
        // It starts SplashActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from a non-activity context. It also marks itself running and asks
        // for no reschedule.
        process.processName = "com.lanterel.fastcall:pushcore";
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        job.onStartJob(null);
        idle();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(AliveJobService.isRunning());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
    }
}
