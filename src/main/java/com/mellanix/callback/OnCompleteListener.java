/*
 * Callback with a single no-argument method that signals a finished task.
 */
package com.mellanix.callback;

/**
 * description: com.mellanix.callback#OnCompleteListener
 * 任务完成回调
 */
public interface OnCompleteListener {
    void onComplete2();
}
