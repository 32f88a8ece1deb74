/*
 * Fragment base that pairs itself with a presenter. It creates the presenter on the first
 * initViews call, attaches itself as the view, and detaches before the base onDestroy runs.
 */
package com.lanterel.fastcall.common;

import com.lanterel.fastcall.presenter.Presenter;
import com.lanterel.fastcall.view.BaseView;

/**
 * Title: BasePresenterFragment
 * Description: BasePresenterFragment公共父类
 *
 */
public abstract class BasePresenterFragment<T extends Presenter> extends BaseFragment implements BaseView {

    protected T presenter;

    @Override
    protected void initViews() {
        // The presenter is created only once, so a repeated initViews call reattaches the same
        // instance.
        if (presenter == null) {
            presenter = createPresenter();
        }

        presenter.attachView(this);
    }

    protected abstract T createPresenter();

    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
