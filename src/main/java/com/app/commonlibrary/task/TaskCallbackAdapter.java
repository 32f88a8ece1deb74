/*
 * Gives every TaskCallback hook except execute an empty default, so subclasses override only the
 * events they need.
 */
package com.app.commonlibrary.task;

public abstract class TaskCallbackAdapter implements TaskCallback {

    @Override
    public void onResult(Object result, WorkerThread thread) {
    }

    @Override
    public void onStart(String key) {
    }

    @Override
    public void onPause(String key) {
    }

    @Override
    public void onStop(String key) {
    }

    @Override
    public abstract Object execute(Object... params);

}
