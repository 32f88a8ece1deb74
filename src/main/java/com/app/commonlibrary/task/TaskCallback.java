/*
 * The unit of work a worker runs: execute produces the value handed to onResult, and the other
 * hooks take a key.
 */
package com.app.commonlibrary.task;

public interface TaskCallback {

    public void onStart(String key);

    public void onPause(String key);

    public void onStop(String key);

    public void onResult(Object result, WorkerThread thread);

    public Object execute(Object... params);

}
