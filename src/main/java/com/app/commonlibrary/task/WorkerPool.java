package com.app.commonlibrary.task;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Shared pool of worker threads for all TaskSchedulers.</p>
 * <p>Each task runs on its own worker, found by the task's key while it runs; the worker ends with its task.</p>
 */
public class WorkerPool implements ThreadStateListener {

    private static WorkerPool instance;

    // busy workers by task key
    private final Map<String, WorkerThread> busyWorkers = new HashMap<String, WorkerThread>();

    public static WorkerPool getInstance() {
        synchronized (WorkerPool.class) {
            if (instance == null) {
                instance = new WorkerPool();
            }
        }
        return instance;
    }

    /**
     * @return the worker running the task of this key, or null
     */
    public synchronized WorkerThread find(String key) {
        return key == null ? null : busyWorkers.get(key);
    }

    /**
     * starts a worker on the task; the task runs once the scheduler that submits it (it holds its own lock while
     * submitting) has registered the worker
     */
    public synchronized WorkerThread obtain(String key, TaskCallback callback, final TaskPool pool, Object... args) {
        WorkerThread worker = new WorkerThread(this) {
            @Override
            public void run() {
                synchronized (pool) {
                    // wait until the submitting scheduler has added this worker
                }
                super.run();
            }
        };
        worker.setName("WorkerPool-" + key);
        worker.setKey(key);
        busyWorkers.put(key, worker);
        worker.attach(callback, args);
        worker.start();
        return worker;
    }

    /**
     * forgets the worker of this key; it is not reused
     */
    public synchronized void remove(String key) {
        WorkerThread worker = busyWorkers.remove(key);
        if (worker != null) {
            worker.terminate();
        }
    }

    @Override
    public synchronized void onStateChange(WorkerThread thread, int newState) {
        if (newState == 10) {
            // task finished: the worker ends
            if (thread.getKey() != null && busyWorkers.get(thread.getKey()) == thread) {
                busyWorkers.remove(thread.getKey());
            }
            thread.clearArgs();
            thread.terminate();
        }
    }
}
