/*
 * Observes every activity's lifecycle to keep a list of live activities and a count of started
 * ones. The list is ordered by creation and then moved by each resume, so its tail is the last
 * resumed activity and its head the oldest live one. When the count goes from 0 to 1 or from 1 to
 * 0, outside a configuration change, it sends a foreground or background broadcast limited to this
 * package. The two receivers are registered once, on the application context, at the first
 * onActivityCreated.
 */
package com.lanterel.fastcall.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 跟踪应用的 Activity：栈底是最早打开、仍存活的一个，栈顶是最近恢复的一个；
 * 有 Activity 可见即在前台，切到前台 / 后台时在本应用内发出广播，
 * 由第一个 Activity 创建时注册的 ForegroundChangedReceiver / BackgroundChangedReceiver 接收
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static final String ACTION_FOREGROUND = "com.lanterel.fastcall.action.APP_FOREGROUND";
    private static final String ACTION_BACKGROUND = "com.lanterel.fastcall.action.APP_BACKGROUND";

    private final LinkedList<Activity> activities = new LinkedList<>();
    /**
     * Number of activities between onStart and onStop. isForeground reports true whenever it is
     * above 0.
     */
    private int startedCount;
    // 旋转屏幕等重建：停了马上会再启动，不算切到后台 / 前台
    private boolean changingConfigurations;
    private boolean receiversRegistered;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The flag makes registration happen once, even though this callback runs for every
        // created activity. The application context keeps the receivers independent of any one
        // activity's lifetime.
        if (!receiversRegistered) {
            Context context = activity.getApplicationContext();
            context.registerReceiver(new ForegroundChangedReceiver(), new IntentFilter(ACTION_FOREGROUND));
            context.registerReceiver(new BackgroundChangedReceiver(), new IntentFilter(ACTION_BACKGROUND));
            receiversRegistered = true;
        }
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Rotation trace: the old activity stops with isChangingConfigurations true, so the count
        // drops to 0 with no background broadcast. The recreated activity then starts, the count
        // returns to 1, and the set flag suppresses the foreground broadcast. The flag is cleared
        // here.
        if (startedCount == 1 && !changingConfigurations) {
            notifyChanged(activity, ACTION_FOREGROUND);
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing and then re-adding moves the resumed activity to the tail, which getTopActivity
        // returns. If the activity was not yet in the list, the removal does nothing and the add
        // inserts it.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // The flag comes from the activity that is stopping and is consumed by the next
        // onActivityStarted.
        changingConfigurations = activity.isChangingConfigurations();
        if (startedCount == 0 && !changingConfigurations) {
            notifyChanged(activity, ACTION_BACKGROUND);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    private void notifyChanged(Context context, String action) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public Activity getTopActivity() {
        // Returns null when no activity is alive, so callers must handle an empty list.
        return activities.isEmpty() ? null : activities.getLast();
    }

    public Activity getBaseActivity() {
        return activities.isEmpty() ? null : activities.getFirst();
    }

    public boolean isForeground() {
        return startedCount > 0;
    }
}
