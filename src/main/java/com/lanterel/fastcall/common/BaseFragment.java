/*
 * Base fragment that registers with EventBus in onCreate and inflates and binds the getLayoutId
 * layout in onCreateView. onViewCreated then calls initViews, initListeners and initData, an order
 * that differs from the activity base, which runs listeners before views. onDestroy clears the
 * RxJava subscriptions collected by addDisposable and unregisters from EventBus. The loading
 * dialog, launch helpers and Bundle event channel mirror BaseActivity but use getActivity() as the
 * context.
 */
package com.lanterel.fastcall.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lanterel.fastcall.widget.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>Fragment基类</p>
 */
public abstract class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance rather than per view, so events still arrive while
        // the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so the hooks can use the @BindView fields.
        initViews();
        initListeners();
        initData();
    }

    /**
     * <p>初始化根布局</p>
     *
     * @return 布局layout的id
     */
    protected abstract int getLayoutId();

    /**
     * <p>初始化控件</p>
     */
    protected abstract void initViews();

    /**
     * <p>初始化监听器</p>
     */
    protected abstract void initListeners();

    /**
     * <p>初始化数据</p>
     */
    protected abstract void initData();


    /**
     * <p>获取某个控件</p>
     *
     * @param id 控件id
     * @return 控件实例
     */
    protected final View findView(int id) {
        // getView() is null before onCreateView returns and after onDestroyView, so this works
        // only while the view exists.
        return getView().findViewById(id);
    }

    /**************************loading**************************/

    /**
     * <p>隐藏loading</p>
     */
    public void dismissLoading() {
        // isAdded keeps the dialog from being touched once the fragment has left its activity.
        if (isAdded() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * <p>显示loading</p>
     */
    public void showLoading() {
        if (loadingDialog == null) {
            // Built on the hosting activity, so the fragment must be attached the first time this
            // runs.
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }


    /**************************界面跳转**************************/

    public void openActivity(Class<?> pClass) {
        openActivity(getActivity(), pClass);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        openActivity(getActivity(), pClass, pBundle);
    }

    public void openActivity(Context pContext, Class<?> pClass) {
        openActivity(pContext, pClass, null);
    }

    public void openActivity(Context pContext, Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(pContext, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        pContext.startActivity(intent);
    }

    public void openActivityForResult(Class<?> pClass, int requestCode){
        startActivityForResult(new Intent(getActivity(),pClass), requestCode);
    }

    public void openActivityForResult(Class<?> pClass,Bundle pBundle, int requestCode){
        Intent intent = new Intent(getActivity(),pClass);
        intent.putExtras(pBundle);
        startActivityForResult(intent,requestCode);
    }

    /**************************EventBus**************************/

    @Subscribe
    public void onEventMainThread(Object event) {
        if (event instanceof Bundle) {
            Bundle bundle = (Bundle) event;
            int eventCode = bundle.getInt("event_bus_code");
            handleEvent(eventCode, bundle);
        }
    }

    public void handleEvent(int eventCode, Bundle bundle) {
    }

    /**************************rxjava 管理**************************/

    /**
     * <p>清空所有订阅</p>
     */
    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * <p>添加订阅</p>
     *
     * @param disposable
     */
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests, so their callbacks do not reach a destroyed
        // fragment.
        clearDisposables();
        EventBus.getDefault().unregister(this);
    }
}
