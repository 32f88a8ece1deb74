/*
 * Contract for attaching a presenter to a BaseView and detaching it; BasePresenter implements both
 * methods.
 */
package com.lanterel.fastcall.presenter;

import com.lanterel.fastcall.view.BaseView;

public interface Presenter <T extends BaseView> {
    void attachView(T view);
    void detachView();
}
