package com.lanterel.fastcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives screens the way the app joins them: starts an activity, lets the main looper run (and the app's
 * background network calls answer), and follows each activity the app starts, until the screen settles.
 */
public final class Screens {

    /**
     * Every activity started here, in start order; top() and close() walk it from the end.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the activity (created, started, resumed, visible) and settles. */
    public Activity start(Intent intent) throws Exception {
        // Works only for an explicit intent, because the component names the class to build.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts, resumes and makes the activity visible before settle runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return settle();
    }

    public Activity start(Class<? extends Activity> type) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Runs the main looper in steps of 200 ms of its clock while giving background threads real time, starts the
     * activities the app asked for, and returns the top one once nothing new has happened for two seconds.
     */
    public Activity settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        // At most 300 steps of 200 ms (60 s of looper clock); it stops early after 10 quiet steps
        // in a row (2 s).
        for (int step = 0; step < 300 && quiet < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Real time, so the app's background threads can answer while the main looper's clock
            // is moved.
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            // An implicit intent has no component; the manifest decides which activity it starts.
            if (next != null && next.getComponent() == null && next.resolveActivity(app.getPackageManager()) != null) {
                // an action the manifest answers (e.g. the call screen's voip actions)
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(type, next).setup());
                // A new activity may start more, so the quiet count begins again.
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return top();
    }

    /**
     * Runs the main looper, its clock standing still, until the condition holds (the app's background requests
     * answer), for up to 10 s.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline; idle() never moves the looper clock, so only real time can end the
        // wait.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checked once more so a condition that turns true at the deadline still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not in 10 s: " + what);
        }
    }

    /**
     * Clicks the view as a new click: ClickUtils.isFastClick keeps the last click's time in a static field across
     * tests (each test's clock starts over), so this marks a click now and lets 600 ms pass first.
     */
    public static void click(View view) {
        ClickUtils.isFastClick();
        // Must follow the mark; otherwise performClick would see the last click as too recent and
        // drop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** Settles again while the top activity isn't of this type (it waits for a background answer), for up to 10 s. */
    public Activity settleOn(Class<? extends Activity> type) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The deadline is checked only between settles, and one settle can run up to 60 s of
        // looper clock, so this can run past 10 s.
        Activity top = settle();
        while (!type.isInstance(top) && System.currentTimeMillis() < deadline) {
            top = settle();
        }
        return top;
    }

    /**
     * Destroys the activities started here, last first, as leaving the app does: they let go of what outlives a test
     * (EventBus subscriptions, the message store's callbacks).
     */
    public void close() {
        // Last first, the reverse of start order.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            // An activity that is already destroyed is skipped and not taken through its lifecycle
            // again.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        // Runs what the destroys posted before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last started activity that isn't finishing (null if all are finished). */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            // An activity that called finish() is never reported as the top.
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** The texts the user can see on the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts the user can see under a view (e.g. a dialog's or a popup's window), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() also checks the ancestors, so a hidden view ends the whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed; empty or whitespace-only texts are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
