/*
 * Reports whether the ActivityManager's list of running app processes has an entry whose
 * processName exactly equals the given name.
 */
package com.lanterel.fastcall.keepalive.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    public static boolean isProcessRunning(Context context,String pkgName){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : process){
            // The name is compared exactly and case-sensitively, so a process named with a suffix
            // such as ":remote" does not match the bare package name.
            if (pkgName.equals(info.processName)){
                return true;
            }
        }
        return false;
    }
}
