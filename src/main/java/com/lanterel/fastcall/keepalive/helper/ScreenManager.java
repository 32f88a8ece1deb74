/*
 * Singleton that launches SinglePixelActivity and later finishes whichever activity was last
 * registered through setActivity. The activity is held only through a WeakReference, so this
 * long-lived object does not stop it from being garbage collected. finishActivity does nothing if
 * no activity was registered or if it has already been collected.
 */
package com.lanterel.fastcall.keepalive.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanterel.fastcall.keepalive.SinglePixelActivity;

import java.lang.ref.WeakReference;

public class ScreenManager {
    private static final String TAG = "ScreenManager";
    private static ScreenManager instance;
    private WeakReference<Activity> activityRef;
    /**
     * Kept from the first getInstance call and used for every launch.
     */
    private Context context;

    private ScreenManager(Context context){
        this.context = context;
    }

    public static ScreenManager getInstance(Context context){
        if (instance == null){
            instance = new ScreenManager(context);
        }
        return instance;
    }

    public void setActivity(Activity activity){
        // Replaces any earlier reference, so only the most recently registered activity can be
        // finished.
        activityRef = new WeakReference<>(activity);
    }

    public void startPixelActivity(){
        Intent intent = new Intent(context, SinglePixelActivity.class);
        // A context that is not an activity can start an activity only with FLAG_ACTIVITY_NEW_TASK
        // set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void finishActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
