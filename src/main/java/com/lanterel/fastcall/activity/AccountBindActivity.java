/*
 * Shows whether the current user has WeChat and a phone number bound, and lets them bind, change
 * or unbind WeChat, or change the phone binding. A row tap in OnClick sets bindType and either
 * opens a bottom dialog or starts WeChat authorization directly. The dialog listener acts on
 * bindType and the chosen option. Authorization through the Umeng SDK yields a uid, which
 * requestWechatBind sends to bindAccount. On success, refreshUserAfterBind fetches the profile
 * again, stores it in App and redraws the labels. The user object, loginType and bindType are
 * shared state read across these callbacks.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.commonlibrary.views.toast.CommonToast;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.dialog.BindAccountBottomDialog;

import java.util.Map;

/**
 * @desc : 账号绑定
 */
public class AccountBindActivity extends BaseActivity {

    @BindView(R.id.lin_content)
    LinearLayout mLinContent;
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.txt_wx_login_type)
    TextView mTxtWxLoginType;
    @BindView(R.id.txt_phone_login_num)
    TextView mTxtPhoneLoginNum;

    /**
     * Snapshot of the logged-in user, read from App in initViews and onResume and replaced after a
     * successful profile reload; the label and click logic read it directly.
     */
    private User user;

    /**
     * Which row was last tapped: 1 for WeChat, 2 for phone, 0 before any tap. The dialog listener
     * branches on it because the dialog only reports which option was chosen.
     */
    private int bindType = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        setContentView(R.layout.activity_account_bind);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume lets the labels reflect whatever App holds now, for example after
        // returning from PhoneNumberVerificationActivity.
        user = App.getInstance().getCurrentUser();
        refreshBindStatus();
    }

    /**
     * Login method saved under the shared-preference key "app_login_type", read once in initViews.
     * OnClick compares it with "phone_login" and "wx_login"; an empty value blocks every action
     * with a prompt to log in again.
     */
    String loginType;
    @Override
    protected void initViews() {
        setStatusBarColor(R.color.transparent);
        // The status bar is made transparent, so top padding equal to its height keeps the content
        // from sitting underneath it.
        mLinContent.setPadding(
                0, KeyboardUtils.getStatusBarHeight((Context) this),
                0, 0
        );
        mTxtToolbarTitle.setText("账号绑定");
        user = App.getInstance().getCurrentUser();
        loginType = SharedPrefUtils.getString(this, "app_login_type", "");
        refreshBindStatus();

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
    }

    /**
     * WeChat is shown as bound ("已绑定") when the user has a non-empty open id. The phone row shows
     * the number when one exists; otherwise each row shows the "去绑定" (go bind) hint.
     */
    private void refreshBindStatus() {
        LogUtils.logInfo(AccountBindActivity.class, "initViewUi");
        if (!TextUtils.isEmpty(user.getOpend_id())) {
            LogUtils.logInfo(AccountBindActivity.class, "mUser.getOpend_id()==" + user.getOpend_id());
            mTxtWxLoginType.setText("已绑定");
        } else {
            // Clearing the text is what makes the hint appear after an unbind, because a TextView
            // shows its hint only while its text is empty.
            mTxtWxLoginType.setText("");
            mTxtWxLoginType.setHint("去绑定");
        }

        if (!TextUtils.isEmpty(user.getTel())) {
            mTxtPhoneLoginNum.setText(user.getTel());
        } else {
            mTxtPhoneLoginNum.setHint("去绑定");
        }
    }

    /**
     * Callers pass type 2 with a WeChat uid to bind, and type 1 with a null id to unbind. Both
     * outcomes delete the local Umeng WeChat authorization. On success the loading indicator stays
     * up until refreshUserAfterBind finishes; on failure it is dismissed here and the server
     * message is shown.
     */
    private void requestWechatBind(final String openId, final int type) {
        if (!isFinishing()) {
            showLoading();
        }
        LogUtils.logInfo(AccountBindActivity.class, "openId==" + openId);
        addDisposable(RetrofitClient.getInstance().getApiService()
                .bindAccount(user.getId(), null, openId, type)
                .compose(RxHelper.<String>ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        unbindWechatAuth();
                        refreshUserAfterBind(type);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        unbindWechatAuth();
                        dismissLoading();
                        CommonToast.show(errorMsg);
                    }
                })
        );
    }

    /**
     * Fetches the profile again after a bind or unbind, so the open id shown comes from the server
     * rather than from local guesses. On success it toasts the unbind message when type is 1 and
     * the bind message otherwise, then stores the user in App and in this screen and redraws the
     * labels. On failure it only hides the loading indicator, so the labels keep their previous
     * state.
     */
    private void refreshUserAfterBind(final int type) {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getPersionOne(user.getId())
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User data) {
                        dismissLoading();
                        if (type == 1) {
                            CommonToast.show("微信号解除成功！");
                        } else {
                            CommonToast.show("微信号绑定成功！");
                        }
                        App.getInstance().setUser(data);
                        user = data;
                        refreshBindStatus();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        dismissLoading();
                    }
                })
        );
    }

    /**
     * Receives the view id of the option chosen in the bottom dialog. "Change binding" reruns
     * WeChat authorization (which binds the new uid with type 2) or opens phone verification in
     * "changeaccountbind" mode. "Remove binding" acts only for WeChat, through
     * requestWechatBind(null, 1).
     */
    BindAccountBottomDialog.AccountActionListener bindOptionListener = new BindAccountBottomDialog.AccountActionListener() {
        @Override
        public void onAccountAction(int i) {
            if (user != null) {
                Bundle bundle = new Bundle();
                switch (i) {
                    case R.id.lin_change_bind:
                        // 更换绑定
                        if (bindType == 1) {
                            startWechatAuth();
                        } else if (bindType == 2) {
                            bundle.putString("Bundle_verification", "changeaccountbind");
                            openActivity(PhoneNumberVerificationActivity.class,bundle);
                        }
                        break;
                    case R.id.lin_lifted_bind:
                        // 解除绑定 直接判断是否是绑定微信进而进行解绑处理
                        if (bindType == 1) {
                            requestWechatBind(null, 1);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Phone row: refused when the user logged in by phone, otherwise opens the dialog with type 2.
     * WeChat row: with no open id, authorization starts at once; when bound, a phone login opens
     * the dialog with type 0 and a WeChat login is told it cannot unbind. Any other login value
     * does nothing for a bound account.
     */
    @OnClick({R.id.rel_phone, R.id.rel_wx,})
    public void OnClick(View view) {
        if (TextUtils.isEmpty(loginType))
            CommonToast.show("请重新登陆再进行操作");
        else {
            switch (view.getId()) {
                case R.id.rel_phone:
                    bindType = 2;
                    if (loginType.equals("phone_login")) {
                        CommonToast.show("当前手机登录，不能操作");
                    } else {
                        new BindAccountBottomDialog.Builder(this)
                                .setType(2)
                                .setListener(bindOptionListener)
                                .build();
                    }
                    break;
                case R.id.rel_wx:
                    bindType = 1;
                    if (TextUtils.isEmpty(user.getOpend_id())) {
                        startWechatAuth();
                    } else {
                        if (loginType.equals("phone_login")) {
                            if (!TextUtils.isEmpty(user.getOpend_id()))
                                new BindAccountBottomDialog.Builder(this)
                                        .setType(0)
                                        .setListener(bindOptionListener)
                                        .build();
                        } else if (loginType.equals("wx_login")) {
                            CommonToast.show("当前微信登录，不能解绑");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Requires WeChat to be installed, checked through ToastUtils. It shows the loading indicator
     * and asks Umeng for the WeChat profile. A non-empty "uid" goes to requestWechatBind with type
     * 2, which then owns the loading indicator. A missing uid, an error or a cancel each dismiss
     * the indicator; the first two also show a toast.
     */
    private void startWechatAuth() {
        if (!ToastUtils.isWeChatInstalled(this)) {
            CommonToast.show("请安装微信");
        } else {
            showLoading();
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    if (!TextUtils.isEmpty(data.get("uid"))) {
                        requestWechatBind(data.get("uid"), 2);
                    } else {
                        dismissLoading();
                        CommonToast.show("授权失败,请再次授权");
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    CommonToast.show("授权登录失败");
                    dismissLoading();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    dismissLoading();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK receives the WeChat authorization result through this forwarded callback;
        // without it the listener in startWechatAuth would not be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the WeChat authorization the Umeng SDK holds for this app. Its outcome is ignored,
     * which is why every callback is empty.
     */
    private void unbindWechatAuth() {
        UMShareAPI.get(this).deleteOauth(AccountBindActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }
}
