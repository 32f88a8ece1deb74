/*
 * Test helper shared by the network and model tests. call subscribes the request and polls the
 * main looper until onSuccess or onError has filled a Result. If neither has run within ten
 * seconds, the test fails.
 */
package com.lanterel.fastcall.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RxHelper;

import io.reactivex.Flowable;

/**
 * Runs a request the way the app's screens do (RxHelper.ioToMainTransformer + an ApiCallback), idling the main
 * looper until the callback has run.
 */
public final class Calls {

    public static final class Result<T> {
        public T data;
        /** What onFailure(code, msg) got. */
        public int code;
        public String msg;
        /** What onError(code, msg) got, as "code msg". */
        public String error;
        /**
         * Set only by onSuccess and onError, so onFailure alone leaves the loop waiting; volatile
         * so that a write from another thread reaches the loop.
         */
        volatile boolean done;
    }

    public static <T> Result<T> call(Flowable<T> request) throws InterruptedException {
        final Result<T> result = new Result<>();
        request.compose(RxHelper.<T>ioToMainTransformer()).subscribeWith(new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.data = data;
                result.done = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                result.code = code;
                result.msg = msg;
            }

            @Override
            public void onError(int code, String msg) {
                result.error = code + " " + msg;
                result.done = true;
            }
        });
        // Starting at time T, the loop runs until T + 10000 ms. Each pass idles the main looper so
        // main-thread deliveries happen, then sleeps 5 ms to let the io thread progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer in 10 s", result.done);
        return result;
    }
}
