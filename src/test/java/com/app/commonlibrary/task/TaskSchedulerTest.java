/*
 * Robolectric tests for TaskScheduler, run through a subclass that records each doInBackground
 * result, the threads doing the work and the threads receiving the results. The tests submit
 * one-off, repeating, keyed and delayed tasks. They drive the paused main looper's clock with
 * idleFor and sleep briefly so worker threads can finish. They then check result counts, threads,
 * and the keyed operations contains, isPending, cancel, pauseTasks and startTasks.
 */
package com.app.commonlibrary.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskSchedulerTest {

    /** Counts the runs of its task; results and their threads are recorded. */
    static class CountingScheduler extends TaskScheduler {
        /**
         * workerThreads is written from worker threads, and results is read by polling helpers
         * while results are added, hence the synchronized lists.
         */
        final List<Object> results = Collections.synchronizedList(new ArrayList<>());
        final List<Thread> workerThreads = Collections.synchronizedList(new ArrayList<>());
        final List<Thread> resultThreads = new ArrayList<>();

        @Override
        public Object doInBackground(Object... params) {
            workerThreads.add(Thread.currentThread());
            // Echoes the first parameter: submit("upload", "photo") yields "done:photo", and a run
            // with no parameters yields "done".
            return params.length > 0 ? "done:" + params[0] : "done";
        }

        @Override
        public void onTaskResult(Object result, String key) {
            resultThreads.add(Thread.currentThread());
            results.add(result);
        }
    }

    /** Lets the main looper run (and its clock advance) until the condition holds. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls with a five-second wall-clock limit; each round advances the looper clock by 50 ms
        // so delayed posts fire, then sleeps 5 ms so workers can progress.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    @Test
    public void submittedTaskRunsInBackgroundAndResultArrivesOnMainThread() throws Exception {
        final CountingScheduler scheduler = new CountingScheduler();

        scheduler.submit("upload", "photo");
        idleUntil(() -> scheduler.results.size() == 1);

        assertEquals("done:photo", scheduler.results.get(0));
        // The work ran off the main thread, and its result was delivered on it.
        assertNotSame(Looper.getMainLooper().getThread(), scheduler.workerThreads.get(0));
        assertSame(Looper.getMainLooper().getThread(), scheduler.resultThreads.get(0));
    }

    @Test
    public void repeatingTaskRunsTheGivenNumberOfTimes() throws Exception {
        final CountingScheduler scheduler = new CountingScheduler();

        // Three runs are requested; after they arrive, two more seconds of looper time must add
        // none, and the returned key must no longer be tracked.
        String key = scheduler.enqueue(100, 3, "tick");
        idleUntil(() -> scheduler.results.size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(3, scheduler.results.size());
        assertFalse(scheduler.contains(key));
    }

    @Test
    public void keyedTaskCanBePausedResumedAndCancelled() throws Exception {
        final CountingScheduler scheduler = new CountingScheduler();
        scheduler.enqueue(100, 10, "poll");
        idleUntil(() -> scheduler.results.size() == 1);

        scheduler.pauseTasks("poll");
        // Two settled counts in a row must match, which shows that no runs happen while the task
        // is paused.
        final int whilePaused = settledCount(scheduler);
        assertEquals(whilePaused, settledCount(scheduler));

        scheduler.startTasks("poll");
        // Resuming must produce at least two more runs.
        idleUntil(() -> scheduler.results.size() >= whilePaused + 2);

        // cancel returns true for a live key; once the key is gone no more results arrive, and
        // fewer than the 10 requested runs have happened.
        assertTrue(scheduler.cancel("poll"));
        idleUntil(() -> !scheduler.contains("poll"));
        int atCancel = settledCount(scheduler);
        assertEquals(atCancel, settledCount(scheduler));
        assertTrue(atCancel < 10);
    }

    @Test
    public void taskWaitingForAFreeWorkerCanBeCancelledAndNeverRuns() throws Exception {
        final CountingScheduler scheduler = new CountingScheduler();
        // Only one worker at a time, so the second submission has to wait.
        scheduler.setMaxConcurrent(1);

        // the first worker waits for the scheduler's lock, so "second" is kept pending
        synchronized (scheduler) {
            scheduler.submit("first", "photo");
            scheduler.submit("second", "video");
            assertTrue(scheduler.isPending("second"));
            // Cancelling a pending task removes it before it reaches a worker.
            assertTrue(scheduler.cancel("second"));
        }

        assertFalse(scheduler.contains("second"));
        // Only the first task's result arrives.
        assertEquals(1, settledCount(scheduler));
        assertEquals("done:photo", scheduler.results.get(0));
    }

    @Test
    public void delayedTaskWithoutKeyRunsAfterItsDelayAndKeyedLookupsStillWork() throws Exception {
        final CountingScheduler scheduler = new CountingScheduler();

        // Scheduled without a key, so lookups and cancel for "upload" report nothing, while the
        // task still runs once after its delay.
        scheduler.schedule(300);
        assertFalse(scheduler.contains("upload"));
        assertFalse(scheduler.cancel("upload"));
        idleUntil(() -> scheduler.results.size() == 1);

        assertEquals("done", scheduler.results.get(0));
    }

    /** Runs the main looper for two seconds of its clock and gives workers time to finish. */
    private static int settledCount(CountingScheduler scheduler) throws Exception {
        // Four rounds of 500 ms looper time with 50 ms sleeps, then a final idle to deliver posted
        // results.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return scheduler.results.size();
    }
}
