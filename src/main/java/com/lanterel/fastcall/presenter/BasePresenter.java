package com.lanterel.fastcall.presenter;

import android.content.Context;

import com.lanterel.fastcall.view.BaseView;

import io.a.c.b_2;
import io.a.c.c_2;

public class BasePresenter<T extends BaseView> implements Presenter<T> {
    protected T view;
    protected Context context;
    protected b_2 compositeDisposable;

    public BasePresenter(Context context) {
        this.context = context;
    }

    protected void cancelRequests() {
        if (null != compositeDisposable) {
            compositeDisposable.a();
        }
    }

    protected void addSubscription(c_2 disposable) {
        if (null == compositeDisposable) {
            compositeDisposable = new b_2();
        }
        compositeDisposable.a(disposable);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
        cancelRequests();
    }


}
