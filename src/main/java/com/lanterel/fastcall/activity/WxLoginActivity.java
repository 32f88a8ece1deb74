/*
 * Signs a user in with WeChat. After checking that WeChat is installed, it asks the social SDK for
 * the user's profile and sends the returned uid and name, with the device id and app version, to
 * the server. It then fetches the full user by the id the server returns. A banned user is
 * refused; otherwise the user is passed to ImLoginManager.login, stored as the app's current user,
 * and routed to phone binding, sex selection or the main screen. The loading indicator raised when
 * authorization starts is dismissed by the loginByUserId response, a failed server login, or an
 * authorization error or cancel.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.toast.CommonToast;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.DeviceUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;

import java.util.Map;

/**
 * 微信登录
 */
public class WxLoginActivity extends BaseActivity {

    /**
     * Root content layout. initViews pads its top by the status bar height so content starts below
     * the status bar.
     */
    @BindView(R.id.content_rel)
    RelativeLayout mRelContent;


    @Override
    protected void initContentView(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.activity_wx_login);

    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.transparent);
        mRelContent.setPadding(0, KeyboardUtils.getStatusBarHeight((Context) this), 0, 0); //设置内容到顶部间距 为状态栏高度


    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reported on every return to the foreground, not only on first creation, so coming back
        // from another screen counts again.
        StatisticsReporter.getInstance().reportEvent(this, "用户登录", "用户登录-微信", "yhdl_weixin", null);


    }

    /**
     * One handler for the three tappable views, dispatched on the clicked view's id.
     */
    @OnClick({R.id.ll_agree, R.id.lin_wx_login, R.id.txt_phone_login})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_agree:
                StatisticsReporter.getInstance().reportEvent(this, "用户登录-微信", "用户登录-微信-用户协议", "yhdl_wx_yonghuxieyi", null);

                // The agreement page path is appended to the API base URL, so it follows whichever
                // server RetrofitClient points at.
                WebViewActivity.start(this, "用户协议", RetrofitClient.getBaseUrl() + "html/page/contract.html");
                break;
            case R.id.lin_wx_login:
                StatisticsReporter.getInstance().reportEvent(this, "用户登录-微信", "用户登录-微信-登录", "yhdl_wx_denglu", null);
                loginWithWeixin(); //微信登录
                break;
            case R.id.txt_phone_login:  //手机登录
                // Skips the launch when ClickUtils reports a fast click, so quick repeated taps do
                // not open the code-login screen twice.
                if (!ClickUtils.isFastClick()) {
                    openActivity(VerificationCodeLoginActivity.class);  //输入验证码
                }
                break;
        }
    }

    /**
     * 使用微信登录
     */
    private void loginWithWeixin() {
        // Without the app, authorization cannot start, so only a toast is shown and no loading
        // indicator is raised.
        if (!ToastUtils.isWeChatInstalled(this)) {
            CommonToast.show("请安装微信");
        } else {
            showLoading(); //加载转圈圈
            // getPlatformInfo authorizes and returns profile data through this listener. Delivery
            // depends on onActivityResult forwarding to UMShareAPI.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // An empty or missing uid means no usable identity came back, so the stored
                    // authorization is deleted and the next attempt must authorize afresh.
                    if (TextUtils.isEmpty(map.get("uid"))) {
                        CommonToast.show("请重新授权");
                        deleteWeixinOauth(); //删除微信授权
                    } else {
                        // uid becomes the openId argument and name the display name. For example,
                        // a map holding uid u1 and name n1 leads to weixinLogin("u1", deviceId,
                        // "n1", version).
                        loginWithWeixinInfo(map.get("uid"), map.get("name"));  //登录返回userid
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    ToastUtils.showToast((CharSequence) "授权登录失败");
                    dismissLoading();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 删除微信授权信息
     */
    private void deleteWeixinOauth() {
        // Every listener method is empty, so whether the authorization was actually removed is
        // never observed.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 使用微信登录
     *
     * @param oppenId 微信认证返回的Id
     * @param name    微信认证返回的名字
     */
    private void loginWithWeixinInfo(String oppenId, String name) {
        // The version code is sent as text. The server replies with a User whose id drives the
        // second request in loginByUserId.
        addDisposable(RetrofitClient.getInstance().getApiService()
                .weixinLogin(oppenId, DeviceUtils.getDeviceId(this), name, ToastUtils.getVersionCode() + "")
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The local authorization is cleared once the server accepts the login.
                        // Loading stays visible until loginByUserId answers.
                        deleteWeixinOauth();
                        loginByUserId(user.getId()); //获取到userId后登录
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        dismissLoading();
                        ToastUtils.showToast((CharSequence) errMessage);
                        deleteWeixinOauth();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WeChat authorization returns through activity results, and without this forwarding
        // the listeners registered with UMShareAPI never fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据Id进行登录
     *
     * @param userId 用户id
     */
    private void loginByUserId(String userId) {
        // Fetches the full profile for the id the server login returned. This response decides the
        // ban check, phone binding and sex routing.
        addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(userId)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User result) {
                        dismissLoading();
                        // Any use_state other than 1 shows the banned toast and stays on this
                        // screen without logging in or storing the user.
                        if (result.getUse_state() != 1) {
                            CommonToast.show("账号被封禁，请联系管理员");
                        } else {
                            // Both calls happen before any navigation, so they run on every
                            // non-banned path, whether or not a phone is bound.
                            ImLoginManager.getInstance().login(result, WxLoginActivity.this);
                            App.getInstance().setUser(result);
                            // An empty tel opens the bind screen with Bundle_verification set to
                            // loginaccountbind. None of the greetings or the login-type record
                            // below happen on this path.
                            if (TextUtils.isEmpty(result.getTel())) {//未绑定
                                Bundle bundle = new Bundle();
                                bundle.putString("Bundle_verification", "loginaccountbind");
                                openActivity(BindPhoneMumberActivity.class, bundle);
                                finish();
                            } else {
                                // Sex 0 goes to sex selection. 1 and 2 go to MainActivity with a
                                // matching greeting, and any other value goes to MainActivity with
                                // only the generic success toast.
                                if (result.getSex() == 0) {//性别为空
                                    startActivity(new Intent(WxLoginActivity.this, SelectSexActivity.class));//选择性别
                                } else {
                                    startActivity(new Intent(WxLoginActivity.this, MainActivity.class));
                                }
                                if (result.getSex() == 1) {//男生
                                    CommonToast.show("欢迎回来，又有很多女神在等你哦~");
                                }
                                if (result.getSex() == 2) {//女生
                                    CommonToast.show("欢迎回来，我们的女神");
                                }
                                CommonToast.show(getString(R.string.login_success));
                                // Records the login type as wx_login. This is written only on the
                                // phone-bound path.
                                SharedPrefUtils.putString(WxLoginActivity.this, "app_login_type", "wx_login");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        dismissLoading();
                        CommonToast.show(errMessage);
                    }
                }));
    }

    /**
     * Only what == 52 does anything, and it finishes this activity. Every other event falls to the
     * empty default.
     */
    @Override
    public void handleEvent(int what, Bundle extra) {
        switch (what) {
            case 52:   //关闭登录页
                finish();
                break;
            default:
                break;
        }
    }
}
