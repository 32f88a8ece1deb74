/*
 * Supplies reusable RxJava Flowable pieces for network calls. One transformer subscribes upstream
 * on the IO scheduler and delivers results on the Android main thread. Another unwraps each
 * ApiResponse: code 200 yields its data, and any other code becomes an ApiException error.
 * fromValue wraps a single value as a one-item Flowable and backs the unwrap step.
 */
package com.lanterel.fastcall.utils;

import com.lanterel.fastcall.network.exception.ApiException;
import com.lanterel.fastcall.http.response.ApiResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxHelper {

    // 切换线程
    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn moves the upstream work onto the IO pool, and observeOn moves every
                // later emission onto the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    // 解析返回结果的外包装类
    public static <T> FlowableTransformer<ApiResponse<T>, T> unwrapResultTransformer() {
        return new FlowableTransformer<ApiResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<ApiResponse<T>> upstream) {

                // flatMap turns each response into either a one-value Flowable or an error; an
                // error ends the whole stream, so later responses are not delivered.
                return upstream.flatMap(new Function<ApiResponse<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(final ApiResponse<T> response) throws Exception {

                        return unwrap(response);
                    }

                    public Flowable<T> unwrap(final ApiResponse<T> response) {
                        // Only code 200 counts as success; for example, code 401 emits
                        // ApiException(401, message) and never emits the data.
                        if (response.code() == 200)
                            // 解包装
                            return fromValue(response.data());
                        else
                            return Flowable.error(new ApiException(response.code(), response.message()));
                    }
                });
            }
        };
    }

    // 把解析完成的值包装进Flowable对象中
    public static <T> Flowable<T> fromValue(final T value) {
        // Emits the value once, then completes; BUFFER holds the item if the subscriber has not
        // yet requested it.
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                // Any exception thrown while emitting is turned into an onError signal instead of
                // escaping subscribe.
                try {
                    e.onNext(value);
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }
}
