/*
 * Activity base that pairs itself with a presenter. It creates the presenter on the first
 * initListeners call, attaches itself as the view, and detaches before the base onDestroy runs.
 */
package com.lanterel.fastcall.common;

import com.lanterel.fastcall.presenter.Presenter;
import com.lanterel.fastcall.view.BaseView;

/**
 * Title: BasePresenterActivity
 * Description: BasePresenter公共父类
 *
 */
public abstract class BasePresenterActivity<T extends Presenter> extends BaseActivity implements BaseView {

    protected T presenter;

    @Override
    protected void initListeners() {
        // The presenter is created only once, so a repeated initListeners call reattaches the same
        // instance.
        if (presenter == null) {
            presenter = createPresenter();
        }

        presenter.attachView(this);
    }

    protected abstract T createPresenter();

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
