/*
 * Turns RxJava subscriber events into app callbacks. onNext goes to onSuccess. Any error becomes a
 * code and a message and is passed to both onFailure and onError(int, String).
 */
package com.lanterel.fastcall.network.callback;

import com.lanterel.fastcall.network.exception.ApiException;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 接口回调：成功走 onSuccess，失败走 onFailure 和 onError（子类覆盖其一）
 */
public abstract class ApiCallback<T> extends DisposableSubscriber<T> {

    public abstract void onSuccess(T data);

    public void onFailure(int code, String msg) {
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        // Any Throwable that is not an ApiException, such as an IO error, keeps code -1 and the
        // fixed network message.
        int code = -1; //网络异常
        String msg = "网络不给力，请稍后再试";
        if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
            msg = e.getMessage();
        }
        // Both hooks are always called, onFailure first, so a subclass that overrides both would
        // handle each error twice.
        onFailure(code, msg);
        onError(code, msg);
    }

    @Override
    public void onComplete() {
    }
}
