/*
 * Receives worker threads to track; TaskScheduler adds each one to its active-worker queue.
 */
package com.app.commonlibrary.task;

public interface TaskPool {

    void addWorker(WorkerThread thread);

}
