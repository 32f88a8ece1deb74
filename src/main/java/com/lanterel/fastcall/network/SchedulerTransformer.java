package com.lanterel.fastcall.network;

import io.a.k_2;
import io.a.p;

/**
 * 设置异步执行
 */
public class SchedulerTransformer<T> implements p<T, T> {

    @Override
    public org.a.b_2<T> a(k_2<T> upstream) {
        return upstream
                .c(io.a.m.a_2.b())
                .a(io.a.a.b.a_2.a());
    }
}
