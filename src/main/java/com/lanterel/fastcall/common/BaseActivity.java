/*
 * Base for the app's activities: onCreate runs the subclass hooks in a fixed order (layout, status
 * bar, view binding, back button, listeners, views, data), then registers with EventBus and
 * ActivityManager2, and onDestroy undoes both registrations and drops any Rx subscriptions.
 * Subclasses also get a shared loading dialog, helpers for starting activities, Bundle-based
 * EventBus dispatch through handleEvent, and a status bar tint manager. Each Resources lookup
 * reapplies the default configuration, so text size ignores the system font setting.
 */
package com.lanterel.fastcall.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ScreenUtils;
import com.lanterel.fastcall.widget.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Runtime class name of the concrete subclass, handed to initContentView in onCreate.
     */
    protected String tag = getClass().getName();
    private LoadingDialog loadingDialog;
    /**
     * Created on the first addDisposable call and cleared in onDestroy, so it stays null for
     * activities that never subscribe.
     */
    private io.reactivex.disposables.CompositeDisposable disposables; //管理rxjava
    /**
     * Assigned only in initStatusBar; until then setStatusBarColor does nothing.
     */
    private com.readystatesoftware.systembartint.SystemBarTintManager statusBar; // 状态栏管理

    /**
     * initContentView must set the layout first, because ButterKnife.bind and initBackButton look
     * up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState, this.tag);
        ScreenUtils.setStatusBarStyle(this, false, true);
        ScreenUtils.setStatusBarDarkIcon(true,this);
        ButterKnife.bind(this);
        initBackButton();
        initListeners();
        initViews();
        initData();
        // Registration succeeds because this class declares a @Subscribe method; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        ActivityManager2.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The activity is also handed to ActivityManager2 so its tracking stays in step with
        // finishing.
        ActivityManager2.getInstance().finishActivity(this);
    }

    /**
     * <p>初始化根布局</p>
     *
     * @param savedInstanceState savedInstanceState
     * @param tag                当前Activity名
     */
    protected abstract void initContentView(Bundle savedInstanceState, String tag);

    /**
     * <p>初始化监听器</p>
     */
    protected abstract void initListeners();

    /**
     * <p>初始化控件</p>
     */
    protected abstract void initViews();

    /**
     * <p>初始化数据</p>
     */
    protected abstract void initData();

    /**************************Activity动画 设置**************************/

    /**
     * 进入动画
     *
     * @return 动画资源ID
     */
    protected int getEnterAnimation() {
        return R.anim.push_right_in;
    }

    /**
     * 退出动画
     *
     * @return 动画资源ID
     */
    protected int getExitAnimation() {
        return R.anim.push_right_out;
    }

    public void initBackButton(){
        // Layouts without a btn_back view get null here and skip the listener.
        View back = findViewById(R.id.btn_back);
        if(back != null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void initStatusBar() {
        // On API 19+ the window's status bar becomes translucent before the tint is drawn behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            onSelectionChanged(true);
        }

        // The tint starts as colorPrimaryDark and can be changed later through setStatusBarColor.
        statusBar = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        statusBar.setStatusBarTintEnabled(true);
        statusBar.setNavigationBarTintEnabled(false);
        statusBar.setStatusBarTintResource(R.color.colorPrimaryDark);
    }

    public void setStatusBarColor(int colorRes){
        if(null != statusBar){
            statusBar.setStatusBarTintResource(colorRes);
        }
    }

    @TargetApi(19)
    private void onSelectionChanged(boolean aMode) {
        Window localWindow = getWindow();
        WindowManager.LayoutParams attributes = localWindow.getAttributes();
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        int localLayoutParams = attributes.flags;
        // true sets the translucent-status bit and false clears it; every other window flag is
        // kept, because only that bit is ORed in or masked out.
        if (aMode) {
            localLayoutParams |= flagTranslucentStatus;
        } else {
            localLayoutParams &= ~flagTranslucentStatus;
        }
        attributes.flags = localLayoutParams;
        localWindow.setAttributes(attributes);
    }

    /**************************loading**************************/

    /**
     * <p>隐藏loading</p>
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * <p>显示加载框</p>
     */
    public void showLoading() {
        // One dialog is created lazily and reused, so repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A second showLoading while the dialog is showing does nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**************************界面跳转**************************/

    public void openActivity(Class<?> pClass) {
        openActivity(this, pClass);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        openActivity(this, pClass, pBundle);
    }

    public void openActivity(Context pContext, Class<?> pClass) {
        openActivity(pContext, pClass, null);
    }

    public void openActivity(Context pContext, Class<?> pClass, Bundle pBundle) {
        // The Intent and startActivity use pContext, not this activity.
        Intent intent = new Intent(pContext, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        pContext.startActivity(intent);
    }

    public void openActivityAndFinish(Class<?> pClass) {
        // Starting the target before finish keeps the two steps in that order; finish also removes
        // this activity from ActivityManager2.
        startActivity(new Intent(this, pClass));
        finish();
    }

    public void openActivityForResult(Class<?> pClass, int requestCode){
        startActivityForResult(new Intent(this,pClass), requestCode);
    }

    public void openActivityForResult(Class<?> pClass,Bundle pBundle, int requestCode){
        Intent intent = new Intent(this,pClass);
        intent.putExtras(pBundle);
        startActivityForResult(intent,requestCode);
    }

    /**************************EventBus**************************/

    @Subscribe
    public void onEventMainThread(Object event) {
        // Every object posted to the default bus reaches this method; only Bundles are passed on.
        // getInt returns 0 when "event_bus_code" is absent.
        if (event instanceof Bundle) {
            Bundle bundle = (Bundle) event;
            int eventCode = bundle.getInt("event_bus_code");
            handleEvent(eventCode, bundle);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to event codes.
     */
    public void handleEvent(int eventCode, Bundle bundle) {
    }

    /**************************rxjava 管理**************************/

    /**
     * <p>清空所有订阅</p>
     */
    protected void clearDisposables() {
        if (disposables != null) {
            // clear disposes the current subscriptions but keeps the container usable for later
            // addDisposable calls.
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
    protected void onDestroy() {
        // Clears subscriptions and unregisters from EventBus after the superclass teardown.
        super.onDestroy();
        clearDisposables();
        EventBus.getDefault().unregister(this);
        ActivityManager2.getInstance().removeActivity(this);
    }

    /**************************APP字体不受系统设置影响**************************/

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults gives a configuration with default font scale. Updating on every call
        // keeps system font size changes from enlarging app text.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**************************判断是否点击EditText以外区域**************************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在获得焦点的EditText之外
     *
     * @param event 点击事件
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Stays false when no view has focus or the focused view is not an EditText.
        boolean isOutside = false;
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            // Window coordinates are compared with the event's X and Y. Example: an EditText at
            // (100, 200) sized 300x80 gives right 400 and bottom 280, so a touch at (50, 250)
            // counts as outside.
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Strict comparisons make a touch exactly on an edge count as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                isOutside = false;
            } else {
                isOutside = true;
            }
        }
        return isOutside;
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null window token means there is no window to hide the keyboard from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was shown
                // explicitly.
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**************************已登录获取用户信息**************************/

    public void loadUserInfo() {
        // Needs a current user on App; the request runs through RxHelper's io-to-main transformer,
        // and the subscription is stored so onDestroy cancels it.
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getPersionOne(App.getInstance().getCurrentUser().getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {}

                    @Override
                    public void onFailure(int code, String msg) { }
                }));

    }
}
