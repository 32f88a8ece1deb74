/*
 * Keeps a process-wide registry of open activities in one shared LinkedList, used as a stack whose
 * head is the most recently added activity. Callers register each activity with addActivity and
 * unregister it with removeActivity. The finish methods take entries out of the list before
 * calling finish.
 */
package com.lanterel.fastcall.common;

import android.app.Activity;
import android.content.Context;

import com.lanterel.fastcall.utils.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class ActivityManager2 {

    private static final String TAG = "ActManager";

    /**
     * Created lazily by getInstance, so every caller shares this one instance and its list.
     */
    private static ActivityManager2 instance;
    private LinkedList<Activity> activityStack;

    private ActivityManager2() {
        if (activityStack == null) {
            activityStack = new LinkedList<>();
        }
    }

    public static ActivityManager2 getInstance() {
        if (null == instance) {
            instance = new ActivityManager2();
        }
        return instance;
    }

    /**
     * 添加
     *
     * @param activity activity类
     */
    public void addActivity(Activity activity) {
        // push inserts at the head, so after adding A then B the list is [B, A] and getTopActivity
        // returns B.
        activityStack.push(activity);
    }

    /**
     * 移除已销毁的Activity
     *
     * @param activity activity类
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 获取栈首Activity
     *
     */
    public Activity getTopActivity() {
        // Returns null rather than throwing when nothing is registered.
        return (activityStack.size() > 0) ? activityStack.getFirst() : null;
    }

    /**
     * 判断是否有特定类的Activity
     *
     * @param activityClass Activity类
     */
    public boolean hasActivity(Class<?> activityClass) {

        if (activityStack == null) {
            return false;
        }

        Iterator it = activityStack.iterator();
        while (it.hasNext()) {
            // Compares exact runtime classes, so a subclass of activityClass does not match.
            if (it.next().getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 销毁栈底Activity
     *
     */
    public void finishBottomActivity() {
        // The tail holds the oldest activity; getLast throws NoSuchElementException if the list is
        // empty.
        Activity activity = activityStack.getLast();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * 销毁指定Activity
     *
     * @param activity Activity对象
     */
    public void finishActivity(Activity activity) {
        int pos = activityStack.indexOf(activity);
        if (pos != -1) {
            activity = activityStack.remove(pos);
            activity.finish();
        }
    }

    /**
     * 销毁指定类的Activity
     *
     * @param activityClass Class类
     */
    public void finishActivitiesOfClass(Class<?> activityClass) {

        Iterator it = activityStack.iterator();
        while (it.hasNext()) {

            Activity activity = (Activity) it.next();
            if (activity.getClass().equals(activityClass)) {
                // Removing through the iterator keeps the traversal valid, where removing through
                // the list would throw ConcurrentModificationException on the next step.
                it.remove();
                activity.finish();
            }

        }
    }

    /**
     * 销毁所有Activity
     */
    public void finishAllActivities() {
        if (activityStack != null) {
            while (!activityStack.isEmpty()) {
                // Removes from the tail, so activities finish oldest first: with [C, B, A] it
                // finishes A, then B, then C.
                int pos = activityStack.size() - 1;
                Activity activity = activityStack.remove(pos);
                activity.finish();
            }
        }
    }

    public void logActivities() {

        for (int i = 0; i < activityStack.size(); i++) {
            System.out.println(activityStack.get(i).getClass().getSimpleName());
        }
    }

    public void exitApp(Context context) {
        try {
            finishAllActivities();
        } catch (Exception e) {
            // Only the message is logged; activities finished before the exception stay removed.
            LogUtils.logDebug(ActivityManager2.class, e.getMessage());
        }
    }
}
