/*
 * Runs the subclass's doInBackground on worker threads from WorkerPool, at most maxConcurrent at
 * once, and fires start, pause, stop and result hooks by task key. submitInternal hands a
 * PendingTask callback to an obtained worker and records the worker in workers; once workers is
 * full, it queues the task in pendingTasks instead. When execute returns, PendingTask.onResult
 * removes the worker, posts the result to the handler for onTaskResult, and dispatchNext starts
 * the oldest pending task. Delayed and repeating runs are DelayedTask runnables posted to the
 * handler, and each finished run ticks its DelayedTask to post the next one.
 */
package com.app.commonlibrary.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>A scheduler to run tasks on background worker threads, and control them.</p>
 * <p>submit</p>
 * <p>runNow</p>
 * <p>schedule delayed</p>
 * <p>schedule repeated</p>
 */
public abstract class TaskScheduler implements TaskPool {

    private class SchedulerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendMessage sends 0x01 with the caller's array as obj; PendingTask.onResult sends
            // 0x02 with the finished task itself.
            if (msg.what == 0x01) {
                TaskScheduler.this.onMessageReceived((Object[]) msg.obj);
            } else if (msg.what == 0x02) {
                TaskScheduler.PendingTask task = (TaskScheduler.PendingTask) msg.obj;
                // A task marked inactive by stop or stopAll with pauseTask false finishes without
                // notice: onTaskResult is not called, though its delayed chain still advances
                // below.
                if (task.isActive()) {
                    TaskScheduler.this.onTaskResult(task.getResult(), task.getKey());
                }
                // Only runs started by a DelayedTask have delayed set.
                if (task.delayed != null) {
                    task.delayed.tick(); // Schedule to next execution
                }
            }
        }
    }

    private Handler handler;

    /**
     * Plain LinkedList; each access to it in this class is wrapped in synchronized (waitingKey).
     */
    private LinkedList<TaskScheduler.PendingTask> pendingTasks;

    /**
     * Holds scheduled and repeating tasks until they finish or are cancelled; contains and the
     * stop, pause and resume methods look keys up here.
     */
    private ConcurrentLinkedQueue<TaskScheduler.DelayedTask> delayedTasks;

    /**
     * Its size is the count compared with maxConcurrent; a worker leaves when its result arrives
     * or removeTask drops it.
     */
    private ConcurrentLinkedQueue<WorkerThread> workers;

    private int maxConcurrent;

    private final int queueLimit = 1;

    private final int queueMode  = 2;

    private String waitingKey    = "";

    private String postKey       = "";

    private String runningKey    = "";

    /**
     * <p>Behavior of submitting while all workers are busy:</p>
     * <p>true: the task is kept as pending and started when a worker finishes, you can check it by hasPending()</p>
     * <p>false: the task is not kept, and onDiscarded() is called after each finished task</p>
     * <p>true by default
     */
    private boolean keepPending  = true;

    /**
     * @param max max thread count allow to run simultaneously
     */
    public TaskScheduler(int max) {
        // max is stored unchecked here, unlike in setMaxConcurrent; with 0, workers.size() <
        // maxConcurrent never holds, so every submission takes the pending path.
        this.maxConcurrent = max;
        // createKey
        this.waitingKey = String.valueOf(this.hashCode()) + "WAITING";
        this.postKey = String.valueOf(this.hashCode()) + "_POST";
        this.runningKey = String.valueOf(this.hashCode()) + "_RUNNING";
        // Handler() binds to the calling thread's Looper, so the scheduler must be built on a
        // thread that has one; onTaskResult and onMessageReceived run on that thread.
        this.handler = new TaskScheduler.SchedulerHandler();
        this.workers = new ConcurrentLinkedQueue<WorkerThread>();
        this.pendingTasks = new LinkedList<TaskScheduler.PendingTask>();
        this.delayedTasks = new ConcurrentLinkedQueue<TaskScheduler.DelayedTask>();
    }

    /**
     * set default limit: Integer.MAX_VALUE will be used for limit
     */
    public TaskScheduler() {
        this(Integer.MAX_VALUE);
    }

    /**
     * set max concurrent thread count
     */
    public synchronized void setMaxConcurrent(int max) {
        // Non-positive values keep the previous limit. Raising the limit does not start pending
        // tasks; they start only when a running task finishes or resume is called.
        if (max > 0) {
            this.maxConcurrent = max;
        }
    }

    /**
     * <p>Behavior of submitting while all workers are busy:</p>
     * <p>true: the task is kept as pending and started when a worker finishes</p>
     * <p>false: the task is not kept, and onDiscarded() is called after each
     * finished task</p>
     * <p> true by default
     */
    public void setKeepPending(boolean keep) {
        // Tasks already queued stay in the list; dispatchNext dequeues only while this is true, so
        // after switching it off those tasks start only through resume.
        this.keepPending = keep;
    }

    /**
     * check if task exist
     */
    public synchronized boolean contains(String key) {
        // True if the key is among this scheduler's workers, known to WorkerPool, scheduled as a
        // DelayedTask, or waiting in pendingTasks.
        return (this.findWorker(key) != null || WorkerPool.getInstance().find(key) != null || this
                .findDelayed(key) != null || hasPending(key));
    }

    public synchronized boolean cancel(String key) {
        // Null or empty keys return false without searching.
        if (!TextUtils.isEmpty(key)) {
            return this.removeTask(key);
        } else {
            return false;
        }
    }

    /**
     * set task result
     */
    public synchronized boolean setResult(String key, Object result) {
        boolean ret = false;
        // Only a key currently in workers is found; once its task finishes and the worker is
        // removed, this returns false.
        WorkerThread worker = this.findWorker(key);
        if (worker != null) {
            worker.setResult(result);
            ret = true;
        }
        return ret;
    }

    /**
     * get task result
     */
    public synchronized Object getResult(String key) {
        Object ret = null;
        WorkerThread worker = this.findWorker(key);
        if (worker != null) {
            // Returns what setResult stored on the worker, not the value doInBackground returned;
            // that value goes to onTaskResult.
            ret = worker.getResult();
        }
        return ret;
    }

    private boolean removeTask(String key) {
        boolean found = false;
        // Searches all three collections and removes the first match in each, so a key that is
        // both scheduled and running is cleared from both; returns true if any matched.
        synchronized (this.delayedTasks) {
            for (TaskScheduler.DelayedTask task : this.delayedTasks) {
                if (task.key.equals(key)) {
                    // cancel already drops the task from delayedTasks and unposts it from the
                    // handler, so the remove below finds nothing left.
                    task.cancel();
                    this.delayedTasks.remove(task);
                    found = true;
                    break;
                }
            }
        }
        synchronized (this.workers) {
            for (WorkerThread worker : this.workers) {
                if (worker.getKey().equals(key)) {
                    // stopTask only calls the onStop hook. Dropping the worker from workers frees
                    // its slot for the next submission even if execute is still running.
                    worker.stopTask();
                    this.workers.remove(worker);
                    found = true;
                    break;
                }
            }
        }
        synchronized (this.waitingKey) {
            TaskScheduler.PendingTask pending = this.findPending(key);
            if (pending != null) {
                this.pendingTasks.remove(pending);
                found = true;
            }
        }
        return found;
    }

    /**
     * check if exist pending task
     */
    public boolean hasPending(String key) {
        // Null keys and pending tasks without a key never match.
        synchronized (this.waitingKey) {
            if (key != null) {
                for (TaskScheduler.PendingTask task : this.pendingTasks) {
                    if (task.getKey() != null && task.getKey().equals(key)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Submits a task under the given key; when newThread is false, a key that
     * is already running is not submitted again.
     */
    public String submit(String key, boolean newThread, Object... data) {
        // newThread is also stored on the task as autoRetry and reused when the task is later
        // taken from the pending list.
        return submitInternal(key, newThread, null, data);
    }

    /**
     * A call whose first argument is a String resolves to the more specific submit(String,
     * Object...), so submit("a", x) uses "a" as the key.
     */
    public String submit(Object... data) {
        return submit(null, true, data);
    }

    public String submit(String key, Object... data) {
        return submit(key, true, data);
    }

    public String submit() {
        // Passes an empty array, not null, as the task data.
        return submit(null, true, new Object[0]);
    }

    /**
     * Called at the start of every submission while the scheduler is locked,
     * so it should not do "heavy" operations.
     */
    public void beforeSubmit() {
    }

    /**
     * called when a task could not be started right away
     */
    public void onSubmitFailed(String key, Object... params) {
    }

    /**
     * called when rerun pending task
     */
    public void onTaskDequeued(String key, Object... params) {
    }

    /**
     * called when an active task finished with result
     */
    public void onTaskResult(Object result, String key) {
    }

    /**
     * Does the task's work on a worker thread; the returned value is the result.
     */
    public abstract Object doInBackground(Object... params);

    /**
     * task paused
     */
    public void onTaskPause(String key) {
    }

    /**
     * task started
     */
    public void onTaskStart(String key) {
    }

    /**
     * task stopped
     */
    public void onTaskStop(String key) {
    }

    /**
     * called after a task finished while pending tasks are not kept
     *
     * @param params
     */
    public synchronized void onDiscarded(Object... params) {
    }

    /**
     * called with the data sent by sendMessage()
     */
    public void onMessageReceived(Object... params) {
    }

    /**
     * check if task is pending
     */
    public boolean isPending(String key) {
        return hasPending(key);
    }

    @Override
    public synchronized void addWorker(WorkerThread worker) {
        this.workers.add(worker);
    }

    /**
     * submit a run of a delayed task
     */
    private String submitDelayed(String key, TaskScheduler.DelayedTask parent, Object... data) {
        // Always submits with newThread true and the DelayedTask as parent, so the finished run
        // ticks that task.
        return submitInternal(key, true, parent, data);
    }

    /**
     * hands the task to a worker, or keeps it pending when all workers are busy
     */
    private synchronized String submitInternal(String key, boolean newThread,
                                               TaskScheduler.DelayedTask parent, Object... data) {
        beforeSubmit();
        TaskScheduler.PendingTask task = new TaskScheduler.PendingTask();

        // A generated key is the PendingTask's hashCode as text; it is returned so callers can
        // cancel or query the task.
        if (key == null) {
            key = String.valueOf(task.hashCode());
        }

        task.delayed = parent;
        task.autoRetry = newThread;
        task.key = key;

        try {
            // With maxConcurrent 2 and two workers recorded, for example, a third submission skips
            // this branch and takes the pending path.
            if (this.workers.size() < this.maxConcurrent) {
                if (!newThread) {
                    // With newThread false, a key already running here or in WorkerPool is
                    // skipped: no worker, no pending entry and no onSubmitFailed, though the key
                    // is still returned.
                    if (findWorker(key) == null && WorkerPool.getInstance().find(key) == null) {
                        WorkerThread worker = WorkerPool.getInstance().obtain(key, task, this, data);
                        if (worker != null) {
                            worker.setKey(key);
                            this.workers.add(worker);
                        } else {
                            // A null from obtain is reported through onSubmitFailed, and the task
                            // is not queued.
                            this.onSubmitFailed(key, data);
                        }
                    }
                } else {
                    WorkerThread worker = WorkerPool.getInstance().obtain(key, task, this, data);
                    if (worker != null) {
                        worker.setKey(key);
                        this.workers.add(worker);
                    } else {
                        this.onSubmitFailed(key, data);
                    }
                }
            } else {
                // pending task
                if (this.keepPending) {
                    // args are stored only on this path, so dispatchNext and resume can resubmit
                    // with the same data.
                    task.args = data;
                    synchronized (this.waitingKey) {
                        this.pendingTasks.add(task);
                    }
                }
                // Called whether or not the task was kept, so onSubmitFailed alone does not tell a
                // queued task from a dropped one.
                this.onSubmitFailed(key, data);
            }

        } catch (Exception e) {
            // System Error, ignore  ..
        }
        // Returned even when no worker started, the key was skipped as a duplicate, or an
        // exception was swallowed above.
        return key;
    }

    private WorkerThread findWorker(String key) {
        synchronized (this.workers) {
            for (WorkerThread worker : this.workers) {
                // Null keys never match, so findWorker(null) returns null.
                if (worker.getKey() != null && worker.getKey().equals(key)) {
                    return worker;
                }
            }
        }
        return null;
    }

    /**
     * post a delayed task after its interval
     */
    private String postDelayedTask(TaskScheduler.DelayedTask task) {
        // Reposting waits the full interval again; dispatchNext and resume use this for a queued
        // delayed run instead of submitting it at once.
        this.handler.postDelayed(task, task.interval);
        return task.key;
    }

    /**
     * Runs on the worker thread that just finished, called from PendingTask.onResult after that
     * worker has left workers.
     */
    private void dispatchNext(TaskScheduler.PendingTask task) {
        TaskScheduler.PendingTask current = null;
        synchronized (this.waitingKey) {
            // FIFO: the oldest pending task is taken, and only while keepPending is true.
            if (this.pendingTasks.size() > 0 && this.keepPending) {
                current = this.pendingTasks.remove(0);
            }
        }
        if (current != null) {
            if (current.delayed == null) {
                submitInternal(current.key, current.autoRetry, current.delayed,
                        current.args);
            } else {
                postDelayedTask(current.delayed);
            }
            // Called after the resubmission, which may itself have queued the task again if the
            // slots filled in the meantime.
            this.onTaskDequeued(current.key, current.args);
        }
        if (!keepPending) {
            // Receives the finished task's args, which submitInternal stores only when the task
            // was queued as pending.
            this.onDiscarded(task.getArgs());
        }
    }

    private void addDelayed(TaskScheduler.DelayedTask task) {
        synchronized (this.postKey) {
            this.delayedTasks.add(task);
        }
    }

    private void removeDelayed(TaskScheduler.DelayedTask task) {
        synchronized (this.postKey) {
            // Removing the handler callback stops a post that has not run yet.
            this.handler.removeCallbacks(task);
            this.delayedTasks.remove(task);
        }
    }

    private void cancelAllDelayed() {
        synchronized (this.postKey) {
            // cancel removes each task from delayedTasks during this loop; the
            // ConcurrentLinkedQueue iterator tolerates that.
            for (TaskScheduler.DelayedTask task : this.delayedTasks) {
                task.cancel();
            }
        }
    }

    private TaskScheduler.DelayedTask findDelayed(String key) {
        synchronized (this.postKey) {
            for (TaskScheduler.DelayedTask task : this.delayedTasks) {
                if (task.key.equals(key)) {
                    return task;
                }
            }
        }
        return null;
    }

    private void pauseAllDelayed() {
        synchronized (this.postKey) {
            for (TaskScheduler.DelayedTask task : this.delayedTasks) {
                // pause only sets a flag: a run already posted to the handler still executes, but
                // its tick will not post the next one.
                task.pause();
            }
        }
    }

    private void resumeAllDelayed() {
        synchronized (this.postKey) {
            // resume calls tick, which counts one run and posts the next after the interval unless
            // maxCount is reached.
            for (TaskScheduler.DelayedTask task : this.delayedTasks) {
                task.resume();
            }
        }
    }

    /**
     * <p>schedule(2000, data) means that you will execute tasks after
     * 2 seconds</p>
     */
    public void schedule(int delay, String key, Object... data) {
        TaskScheduler.DelayedTask task = new TaskScheduler.DelayedTask(key, data);
        // Only null is replaced here; the other methods use TextUtils.isEmpty, which also replaces
        // an empty key.
        if (key == null) {
            task.setKey(String.valueOf(task.hashCode()));
        }
        // maxCount stays 0, so tick after the first run sees 1 < 0 as false and removes the task:
        // one run after delay ms.
        task.setInterval(delay);
        this.handler.postDelayed(task, delay);
        // add to task list
        this.addDelayed(task);
    }

    /**
     * delayed execution
     */
    public void schedule(int delay, Object... data) {
        schedule(delay, null, data);
    }

    public void schedule(int delay) {
        schedule(delay, null, new Object[0]);
    }

    /**
     * runs the task at once, up to the given number of times in a row
     */
    public String scheduleKeyed(int interval, String key, Object... data) {
        TaskScheduler.DelayedTask task = new TaskScheduler.DelayedTask(data);
        if (TextUtils.isEmpty(key)) {
            task.setKey(String.valueOf(task.hashCode()));
        } else {
            task.setKey(key);
        }
        // The int argument becomes maxCount while interval stays 0, so scheduleKeyed(3) posts at
        // once and each finished run reposts with no delay until count reaches 3.
        task.setMaxCount(interval);
        this.handler.postDelayed(task, 0);
        // add to task list
        this.addDelayed(task);
        return task.key;
    }

    /**
     * runs the task at once, up to the given number of times in a row
     */
    public String scheduleKeyed(int interval, Object... data) {
        return scheduleKeyed(interval, null, data);
    }

    public String scheduleKeyed(int interval) {
        return scheduleKeyed(interval, null, new Object[0]);
    }

    /**
     * runs the task after interval ms, and again every interval ms
     * until it has run the given number of times
     */
    public String enqueue(int interval, int times, String key, Object... data) {
        TaskScheduler.DelayedTask delayed = new TaskScheduler.DelayedTask(data);
        if (TextUtils.isEmpty(key)) {
            key = String.valueOf(delayed.hashCode());
        }
        delayed.setKey(key);
        delayed.setInterval(interval);
        // For example, enqueue(1000, 3) first runs after 1000 ms. Ticks 1 and 2 are below 3, so
        // each posts the next run 1000 ms later, and the third tick removes the task. A times
        // value of 0 or 1 gives one run.
        delayed.setMaxCount(times);
        // add to task list
        this.addDelayed(delayed);
        return this.postDelayedTask(delayed);
    }

    /**
     * delayed execution
     */
    public String enqueue(int interval, int times, Object... data) {
        return enqueue(interval, times, null, data);
    }

    public String enqueue(int interval, int times) {
        return enqueue(interval, times, null, new Object[0]);
    }

    /**
     * execution immediately
     */
    public String runNow(String key, Object... data) {
        // Still goes through the handler: enqueue(0, 0) posts one run with no delay, so the work
        // starts from the handler's thread, not inside this call.
        return enqueue(0, 0, key, data);
    }

    public String runNow() {
        // runNow(null) binds null to key with empty data, so a hashCode key is generated.
        return runNow(null);
    }

    /**
     * send data through the handler to onMessageReceived()
     */
    public final void sendMessage(Object... data) {
        // Delivered as what 0x01 and passed to onMessageReceived on the handler's thread.
        Message msg = this.handler.obtainMessage();
        msg.what = 0x01;
        msg.obj = data;
        msg.sendToTarget();
    }

    /**
     * stop tasks
     */
    public void stopTasks(String... keys) {
        // Only fires stop hooks and cancels delayed runs; the worker stays in workers until its
        // task finishes, and pending entries for the key are kept.
        synchronized (this.runningKey) {
            for (String key : keys) {
                WorkerThread worker = this.findWorker(key);
                if (worker != null) {
                    worker.stopTask();
                }
                TaskScheduler.DelayedTask task = this.findDelayed(key);
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * Pending tasks are untouched and still start as running tasks finish.
     */
    public void stopAll() {
        synchronized (this.runningKey) {
            for (WorkerThread t : this.workers) {
                t.stopTask();
            }
        }
        this.cancelAllDelayed();
    }

    /**
     * pauseTask is written to each PendingTask's active flag: false stops onTaskResult for those
     * tasks when they finish, and true keeps it.
     */
    public void stopAll(boolean pauseTask) {
        synchronized (this.runningKey) {
            for (WorkerThread t : this.workers) {
                t.stopTask();
                TaskCallback ft = t.getCallback();
                if (ft instanceof TaskScheduler.PendingTask) {
                    ((TaskScheduler.PendingTask) ft).setActive(pauseTask);
                }
            }
        }
        this.cancelAllDelayed();
    }

    /**
     * Does for one key what stopAll(boolean) does for all: calls the worker hook, sets the active
     * flag, then cancels any DelayedTask with that key.
     */
    public void stop(boolean pauseTask, String key) {
        synchronized (this.runningKey) {
            WorkerThread worker = this.findWorker(key);
            if (worker != null) {
                worker.stopTask();
                TaskCallback ft = worker.getCallback();
                if (ft instanceof TaskScheduler.PendingTask) {
                    ((TaskScheduler.PendingTask) ft).setActive(pauseTask);
                }
            }
        }
        TaskScheduler.DelayedTask task = this.findDelayed(key);
        if (task != null) {
            task.cancel();
        }
    }

    public void removePending(String key) {
        synchronized (this.waitingKey) {
            for (TaskScheduler.PendingTask task : this.pendingTasks) {
                if (task.key.equals(key)) {
                    // Also tells WorkerPool to drop the key. Only the first match is removed, and
                    // the loop breaks at once so the LinkedList is not iterated after it changes.
                    WorkerPool.getInstance().remove(task.getKey());
                    this.pendingTasks.remove(task);
                    break;
                }
            }
        }
    }

    public void clearPending() {
        synchronized (this.waitingKey) {
            for (TaskScheduler.PendingTask task : this.pendingTasks) {
                // WorkerPool is told about each key before the list is emptied.
                WorkerPool.getInstance().remove(task.getKey());
            }
            this.pendingTasks.clear();
        }
    }

    public void pauseTasks(String... keys) {
        for (String key : keys) {
            WorkerThread worker = this.findWorker(key);
            if (worker != null) {
                // pauseTask only calls the callback's onPause hook, which reaches onTaskPause; the
                // thread itself keeps running.
                worker.pauseTask();
            }
            TaskScheduler.DelayedTask task = this.findDelayed(key);
            if (task != null) {
                task.pause();
            }
        }
    }

    public void pauseAll() {
        synchronized (this.runningKey) {
            for (WorkerThread t : this.workers) {
                t.pauseTask();
            }
        }
        this.pauseAllDelayed();
    }

    /**
     * resubmits a pending task
     */
    public boolean resume(String key) {
        TaskScheduler.PendingTask task;
        synchronized (this.waitingKey) {
            task = this.findPending(key);
            if (task != null) {
                this.pendingTasks.remove(task);
            }
        }
        if (task != null) {
            // If all slots are still taken, submitInternal queues the task at the tail again and
            // calls onSubmitFailed.
            if (task.delayed == null) {
                this.submitInternal(task.key, task.autoRetry, task.delayed, task.args);
            } else {
                this.postDelayedTask(task.delayed);
            }
        }
        return false;
    }

    private TaskScheduler.PendingTask findPending(String key) {
        synchronized (this.waitingKey) {
            for (TaskScheduler.PendingTask task : this.pendingTasks) {
                // submitInternal always sets a pending task's key, so equals is never called on
                // null here.
                if (task.key.equals(key)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * starts the given tasks and resumes paused delayed ones
     */
    public void startTasks(String... keys) {
        for (String key : keys) {
            WorkerThread worker = this.findWorker(key);
            if (worker != null) {
                worker.startTask();
            }
            TaskScheduler.DelayedTask task = this.findDelayed(key);
            // Only paused delayed tasks are resumed, so a running chain is not ticked twice.
            if (task != null && task.paused) {
                task.resume();
            }
        }
    }

    public void resumeAll() {
        synchronized (this.runningKey) {
            for (WorkerThread t : this.workers) {
                t.startTask();
            }
        }
        this.resumeAllDelayed();
    }

    /**
     * a task run through the handler, once or repeatedly
     */
    private class DelayedTask implements Runnable {
        /**
         * Runs completed so far, compared with maxCount in tick.
         */
        private int    count;

        /**
         * Delay in ms before the first post from enqueue and between repeats.
         */
        private int    interval;

        private int    maxCount;

        private boolean paused;

        private boolean cancelled;

        private String key;

        private Object[] args;

        public DelayedTask(Object... data) {
            this.args = data;
        }

        public DelayedTask(String key, Object... input) {
            this.key = key;
            this.args = input;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setMaxCount(int max) {
            this.maxCount = max;
        }

        public void cancel() {
            this.cancelled = true;
            TaskScheduler.this.removeDelayed(this);
        }

        @Override
        public void run() {
            // Runs on the handler's thread; the task passes itself as parent so the finished
            // PendingTask ticks it.
            TaskScheduler.this.submitDelayed(this.key, this, this.args);
        }

        public void tick() {
            // A paused or cancelled task stops here without counting, which ends the chain until
            // resume.
            if (this.paused || this.cancelled) {
                return;
            }
            this.count++;
            // When count reaches maxCount, the task is removed from delayedTasks and the handler.
            if (this.count < this.maxCount) {
                TaskScheduler.this.handler.postDelayed(this, this.interval);
            } else {
                TaskScheduler.this.removeDelayed(this);
            }
        }

        public void pause() {
            if (!this.paused) {
                this.paused = true;
            }
        }

        public void resume() {
            if (this.paused) {
                this.paused = false;
                this.tick();
            }
        }

    }

    /**
     * The callback each worker runs for this scheduler: execute delegates to doInBackground, the
     * lifecycle hooks forward to the onTask methods, and onResult runs on the worker thread to
     * free the slot and report the result.
     */
    private class PendingTask extends TaskCallbackAdapter {
        private Object[]    args;

        /**
         * Holds the newThread flag from submission, reused when the task is resubmitted from the
         * pending list.
         */
        private boolean     autoRetry;

        private String      key;

        private Object      result;

        /**
         * Cleared by stop or stopAll with pauseTask false, which suppresses onTaskResult.
         */
        private boolean     active = true;

        /**
         * Set only for runs started by a DelayedTask; the handler ticks it after the result.
         */
        private TaskScheduler.DelayedTask delayed;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public Object getResult() {
            return this.result;
        }

        public String getKey() {
            return this.key;
        }

        public Object[] getArgs() {
            return this.args;
        }

        @Override
        public Object execute(Object... data) {
            return TaskScheduler.this.doInBackground(data);
        }

        @Override
        public void onPause(String key) {
            super.onPause(key);
            TaskScheduler.this.onTaskPause(key);
        }

        @Override
        public void onStart(String key) {
            super.onStart(key);
            TaskScheduler.this.onTaskStart(key);
        }

        @Override
        public void onStop(String key) {
            super.onStop(key);
            TaskScheduler.this.onTaskStop(key);
        }

        @Override
        public void onResult(Object result, WorkerThread thread) {
            this.result = result;
            synchronized (TaskScheduler.this.runningKey) {
                // Removing the worker before dispatchNext frees its slot, so the pending task
                // dequeued there passes the workers.size() < maxConcurrent check.
                TaskScheduler.this.workers.remove(thread);
            }
            Message msg = TaskScheduler.this.handler.obtainMessage();
            msg.what = 0x02;
            // The task itself is the payload; SchedulerHandler reads its result and key on the
            // handler's thread.
            msg.obj = this;
            msg.sendToTarget();
            // start the next pending task
            TaskScheduler.this.dispatchNext(this);
        }

    }
}
