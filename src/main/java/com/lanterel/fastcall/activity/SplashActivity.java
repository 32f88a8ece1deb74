/*
 * Startup screen that reports an activation event, starts two config requests whose results go
 * into shared preferences, and routes to the next screen after a 2-second delay. In initData a
 * logged-in user first has their account state checked. State "1" refreshes their profile and
 * schedules routing. Any other state logs them out and closes the screen. A failed check logs them
 * out and opens WxLoginActivity. With no stored user, routing is scheduled at once. jumpRunnable
 * reads the current user from App when it runs, so a profile refresh that lands inside the delay
 * changes where it goes.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.SwitchMarket;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.DeviceUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.SharedPrefUtils;

public class SplashActivity extends BaseActivity {
    private ImageView splashImage;
    /**
     * Built while the activity is constructed, so it posts to that thread's looper; it only ever
     * carries jumpRunnable, which onDestroy removes.
     */
    private Handler handler = new Handler();

    @Override
    protected void initContentView(Bundle savedInstanceState, String mFrom) {
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.splashImg);
        // Sent on every creation of this screen, before either config request.
        StatisticsReporter.getInstance().reportEvent(this, "激活", "激活", "jihuo", null);
        // Neither request is awaited: routing runs on its own timer, so these results may be
        // stored before or after the next screen opens.
        fetchMarketSwitch();
        fetchQiniuHost();
    }
    /**
     * Set in initData and read later by fetchUserInfo for the id, so initData must run before that
     * call.
     */
    User user;
    @Override
    protected void initViews() {
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        user  = App.getInstance().getCurrentUser();
        if(user != null){
            // IM login for a stored user is started alongside the account-state check below.
            ImLoginManager.getInstance().login(user,this);

        }
        //校验当前用户的账号状态
        if(user != null){
            // The server answers with the account state as a string; only the exact text "1" lets
            // the user through.
            addDisposable(RetrofitClient.getInstance().getApiService().getPersionState(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String value) {
                            // Example: "1" refreshes the profile and schedules routing in 2 s,
                            // while "0" or any other text logs out, shows a toast and closes this
                            // screen without routing.
                            if(value.equals("1")){
                                fetchUserInfo();
                                // The refresh and the delay race: if the profile arrives within 2
                                // s, jumpRunnable routes on the fresh copy, otherwise on the
                                // stored one.
                                handler.postDelayed(jumpRunnable, 2000);
                            }else {
                                App.getInstance().logout();
                                ToastUtils.showToast((CharSequence) "账号被封禁，请联系管理员");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // A failed check clears the session and opens WxLoginActivity
                            // directly, without going through jumpRunnable.
                            App.getInstance().logout();
                            openActivity(WxLoginActivity.class);
                        }
                    }));
        }else {
            //未登录，延时跳转
            handler.postDelayed(jumpRunnable, 2000);
        }
    }

    /**
     * Caches the server config value under QINIU_HOST; a failed request leaves any earlier cached
     * value in place.
     */
    private void fetchQiniuHost() {
        addDisposable(RetrofitClient.getInstance().getApiService().getAppConfig("QiniuStorageUrl")
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String qiniuLink) {
                        SharedPrefUtils.putString(SplashActivity.this, "QINIU_HOST", qiniuLink);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                }));
    }

    /**
     * Asks the server, keyed by device id and version name, whether the tab should show, and
     * stores "yes" or "no" under is_tab_show. Only a non-null reply with state 1 gives "yes"; any
     * other state, a null reply or a failure gives "no".
     */
    private void fetchMarketSwitch() {
        String deviceId = DeviceUtils.getDeviceId(this);
        String version = ToastUtils.getVersionName();
        // Concatenating with "" turns the device id into a string, so a null id is sent as the
        // text "null".
        addDisposable(RetrofitClient.getInstance().getApiService().marketOnOff("" + deviceId, version)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<SwitchMarket>() {
                    @Override
                    public void onSuccess(SwitchMarket switchMarket) {
                        if (switchMarket != null) {
                            if (switchMarket.getState() == 1) {
                                //显示
                                SharedPrefUtils.putString(SplashActivity.this, "is_tab_show", "yes");
                            } else {
                                //不显示
                                SharedPrefUtils.putString(SplashActivity.this, "is_tab_show", "no");
                            }
                        } else {
                            //不显示
                            SharedPrefUtils.putString(SplashActivity.this, "is_tab_show", "no");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        //不显示
                        SharedPrefUtils.putString(SplashActivity.this, "is_tab_show", "no");
                        // Only this request also shows the server's failure message to the user.
                        ToastUtils.showToast((CharSequence) message);
                    }
                }));
    }
    /**
     * On success, App's current user is replaced with the server copy; on failure the stored user
     * stays.
     */
    private void fetchUserInfo() {
        addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(user.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User userInfo) {
                        App.getInstance().setUser(userInfo);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                }));
    }

    /**
     * With no user, a first login goes to GuideActivity and otherwise to WxLoginActivity. A user
     * with an empty phone goes to BindPhoneMumberActivity. Otherwise sex 0 goes to
     * SelectSexActivity and any other value to MainActivity.
     */
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (App.getInstance().getCurrentUser() == null) {
                if (AppPreferences.getInstance().isFirstLogin()) {
                    openActivityAndFinish(GuideActivity.class);
                } else {
                    openActivityAndFinish(WxLoginActivity.class);
                }
            } else {
                // A null or empty phone takes priority over the sex check.
                if(TextUtils.isEmpty(App.getInstance().getCurrentUser().getTel())){
                    Bundle bundle = new Bundle();
                    bundle.putString("Bundle_verification", "loginaccountbind");
                    openActivity(BindPhoneMumberActivity.class, bundle);
                    finish();
                    // Returning here skips both the sex check and the trailing finish.
                    return;
                }
                if (App.getInstance().getCurrentUser().getSex() == 0) {
                    openActivity(SelectSexActivity.class);
                } else {
                    openActivity(MainActivity.class);
                }
            }
            // Closes this screen after the logged-in branch opens SelectSexActivity or
            // MainActivity.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //页面销毁时移除延时跳转任务
        handler.removeCallbacks(jumpRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can track time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void handleEvent(int eventCode, Bundle o) {
        // Event code 52 closes this screen; any other code is ignored.
        switch (eventCode) {
            case 52:
                finish();
                break;
        }
    }
}
