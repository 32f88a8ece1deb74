/*
 * Receives worker state changes; WorkerThread reports 10 after each task and 11 when its loop
 * ends.
 */
package com.app.commonlibrary.task;

public interface ThreadStateListener {
    
    public void onStateChange(WorkerThread thread, int newState);

}
