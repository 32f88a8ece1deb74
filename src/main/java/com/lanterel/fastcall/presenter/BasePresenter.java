/*
 * Base presenter that holds the attached view, a context, and a lazily created
 * CompositeDisposable. Subclasses register each Rx subscription through addSubscription.
 * detachView drops the view and disposes every registered subscription, so pending callbacks stop
 * once the view is gone.
 */
package com.lanterel.fastcall.presenter;

import android.content.Context;

import com.lanterel.fastcall.view.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<T extends BaseView> implements Presenter<T> {
    protected T view;
    protected Context context;
    protected CompositeDisposable compositeDisposable;

    public BasePresenter(Context context) {
        this.context = context;
    }

    protected void cancelRequests() {
        if (null != compositeDisposable) {
            // clear disposes the current subscriptions but leaves the container usable, so later
            // addSubscription calls still work.
            compositeDisposable.clear();
        }
    }

    protected void addSubscription(Disposable disposable) {
        if (null == compositeDisposable) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void attachView(T view) {
        // view stays null until this is called and is null again after detachView.
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
        cancelRequests();
    }


}
