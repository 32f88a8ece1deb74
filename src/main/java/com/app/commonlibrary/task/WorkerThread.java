/*
 * A reusable thread that waits while no callback is attached and runs the callback once one is.
 * attach sets the callback and args, marks state 1 and notifies. run then calls execute, passes
 * its value (null if execute threw) to onResult, stamps lastRunTime and reports to the listener,
 * repeating while state is not 2. terminate sets state 2 and notifies so the loop ends. pauseTask,
 * startTask and stopTask only forward to the callback's hooks.
 */
package com.app.commonlibrary.task;

public class WorkerThread extends Thread {

    // 0: idle, 1: running, 2: killed
    private int                state;

    private Object[]           args;

    private Object             result;

    private TaskCallback       callback;

    private ThreadStateListener listener;

    private long               lastRunTime;

    private String key;

    protected WorkerThread(ThreadStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (this.state != 2) {
            if (this.callback == null) { // Waiting
                synchronized (this) {
                    try {
                        // Rechecked under the lock: attach may set the callback between the
                        // unlocked check and entering this block, and waiting then would miss its
                        // notify.
                        if (this.callback == null && this.state != 2) {
                            this.state = 0;
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Object result = null;
                try {
                    result = this.callback.execute(args);
                } catch (Exception e) {
                    // a failed task reports a null result
                } finally {
                    // Placed in finally so onResult and the listener still run when execute
                    // throws.
                    this.callback.onResult(result, this);
                    this.lastRunTime = System.currentTimeMillis();
                    // 10: task finished
                    this.listener.onStateChange(this, 10);
                }
            }
        }

        // 11: thread ended
        this.listener.onStateChange(this, 11);
    }

    public void pauseTask() {
        if (callback != null) {
            // The hooks receive the thread name, not the key set by setKey.
            this.callback.onPause(this.getName());
        }
    }

    public void startTask() {
        if (callback != null) {
            this.callback.onStart(this.getName());
        }
    }

    public void stopTask() {
        if (callback != null) {
            this.callback.onStop(this.getName());
        }
    }

    public void terminate() {
        synchronized (this) {
            this.state = 2;
            this.notify();
        }
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return this.result;
    }

    protected int getWorkerState() {
        return state;
    }

    protected void setWorkerState(int state) {
        this.state = state;
    }

    protected long getLastRunTime() {
        return lastRunTime;
    }

    public TaskCallback getCallback() {
        return this.callback;
    }

    protected void clearArgs() {
        this.args = null;
    }

    protected void attach(TaskCallback callback, Object... args) {
        synchronized (this) {
            this.callback = callback;
            this.args = args;
            if (this.callback != null) {
                // Attaching null stores it without changing state or waking the thread.
                this.state = 1;
                this.notify();
            }
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
