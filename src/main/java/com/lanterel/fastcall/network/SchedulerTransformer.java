/*
 * Makes a Flowable subscribe and do its upstream work on the io scheduler and deliver items on the
 * Android main thread, for use with compose.
 */
package com.lanterel.fastcall.network;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * 设置异步执行
 */
public class SchedulerTransformer<T> implements FlowableTransformer<T, T> {

    @Override
    public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
        return upstream
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
