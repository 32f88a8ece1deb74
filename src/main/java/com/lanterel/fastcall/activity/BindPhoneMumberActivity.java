/*
 * Lets a signed-in user attach a phone number to their account through the API service: one button
 * asks the server to send an SMS code to the typed number, and the other validates that code and
 * then binds the number. A successful bind goes through a chain of calls: onClick checks the input
 * locally, then calls verifyAndBind, which calls validationCode and then bindAccount. The user's
 * cached record is then updated. The screen then either closes or moves on to sex selection or the
 * main screen. The verificationType extra, read once in initContentView, is shared state that
 * decides back navigation and where a successful bind leads. Each network request is registered
 * through addDisposable.
 */
package com.lanterel.fastcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.commonlibrary.views.toast.CommonToast;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.PhoneTextWatcher;
import com.lanterel.fastcall.utils.RegexUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.widget.SendValidateButton;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneMumberActivity extends BaseActivity {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    @BindView(R.id.content_rl)
    LinearLayout mContentRl;

    @BindView(R.id.edt_bind_phone)
    EditText mBindPhoneNumber;

    @BindView(R.id.btn_bind_next)
    Button mBindNext;

    @BindView(R.id.edt_bind_code)
    EditText mBindCode;

    @BindView(R.id.btn_register_send_code)
    SendValidateButton mSendValidateButton;

    /**
     * Current user, read once in initViews; when null the next button does nothing, otherwise its
     * id is sent to bindAccount and its tel is updated after a bind.
     */
    private User user;
    /**
     * Stays null when the extra is missing; only "loginaccountbind" and "changeaccountbind" are
     * ever compared against it.
     */
    private String verificationType;  //bind绑定
    /**
     * Shared between the click handler and bindAccount, which reads the phoneNumber field rather
     * than a parameter, so it holds whatever the last click trimmed from the phone field.
     */
    private String phoneNumber, verifyCode;

    @Override
    protected void initContentView(Bundle savedInstanceState, String bundle_key) {
        setContentView(R.layout.activity_bind_phonenumber);

        // A launch without any extras leaves verificationType null instead of throwing.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("Bundle_verification")) {
                verificationType = getIntent().getExtras().getString("Bundle_verification");
            }
        }
    }

    @Override
    public void initBackButton() {
        super.initBackButton();
        View backView = findViewById(R.id.btn_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For "loginaccountbind" the login screen is opened before this one closes;
                    // any other type just closes.
                    if ("loginaccountbind".equals(verificationType)) {
                        openActivity(WxLoginActivity.class);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void initViews() {

        setStatusBarColor(R.color.transparent);
        // Top padding of the status-bar height keeps the content below the transparent status bar
        // set just above.
        mContentRl.setPadding(0, KeyboardUtils.getStatusBarHeight(this), 0, 0);
        mTxtToolbarTitle.setText(getResources().getString(R.string.txt_title_bind_phonenumber));
        user = App.getInstance().getCurrentUser();
        mSendValidateButton.reset();
        mBindCode.addTextChangedListener(new PhoneTextWatcher(mBindNext, mBindCode, mBindPhoneNumber));

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {


    }

    @OnClick({R.id.btn_register_send_code, R.id.btn_bind_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register_send_code:
                phoneNumber = mBindPhoneNumber.getText().toString().trim();

                //自定义统计微信登录-获取验证码
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("phoneNum", phoneNumber);

                StatisticsReporter.getInstance().reportEvent(this,"用户登陆", "用户登陆-微信-绑定手机号-获取验证码", "yhdl_wx_bdsjh_hqyzm", hashMap);

                // Only the length is checked here: "13800138000" is sent to the server, while "138
                // 0013 8000" keeps its inner spaces after trim, has length 13 and is rejected; the
                // stricter RegexUtils check runs only on the next button.
                if (phoneNumber.length() == 11) {
                    //获取验证码
                    if (!isFinishing()) {
                        showLoading();
                    }
                    addDisposable(RetrofitClient.getInstance().getApiService().getSmsCode(phoneNumber).compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dismissLoading();
                            // The countdown starts only after the server accepts the request, not
                            // when the button is pressed.
                            mSendValidateButton.startCountdown();
                            CommonToast.show("验证码已发送,请注意查收");
                        }

                        @Override
                        public void onError(int id, String errorMsg) {
                            dismissLoading();
                            CommonToast.show(errorMsg);
                        }
                    }));
                } else {
                    if (TextUtils.isEmpty(phoneNumber)) {
                        CommonToast.show("手机号不允许为空");
                    } else {
                        CommonToast.show("请输入正确的手机号");
                    }
                }
                break;

            case R.id.btn_bind_next://获取完验证码，点击下一步，绑定到手机，或直接跳转到其他界面
                // With no current user the click is ignored without any toast.
                if (user != null) {
                    phoneNumber = mBindPhoneNumber.getText().toString().trim();
                    verifyCode = mBindCode.getText().toString().trim();

                    //自定义统计用户登陆-微信-绑定手机号-确认
                    Map<String, String> bindoptionMap = new HashMap<>();
                    bindoptionMap.put("phoneNum", phoneNumber);

                    StatisticsReporter.getInstance().reportEvent(this,"用户登陆", "用户登陆-微信-绑定手机号-确认", "yhdl_wx_bdsjh-queren", bindoptionMap);

                    // Checks run in order (empty number, mobile format, empty code), and the first
                    // one that fails shows its toast and stops the flow.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        CommonToast.show("请输入您的手机号");
                    } else {
                        if (!RegexUtils.isMobile(phoneNumber)) {
                            CommonToast.show("手机格式不正确");
                        } else {
                            if (TextUtils.isEmpty(verifyCode)) {
                                CommonToast.show("输入验证码");
                            } else {
                                verifyAndBind(phoneNumber, verifyCode);
                            }
                        }
                    }
                }
                break;

            default:
                break;

        }
    }

    /**
     * First step of the bind: on success the loading indicator stays up and the chain moves on to
     * bindAccount; on failure the indicator is dismissed and the server message is shown.
     */
    private void verifyAndBind(String phoneNumber, String code) {
        if (!isFinishing()) {
            showLoading();
        }
        //验证码验证
        addDisposable(RetrofitClient.getInstance().getApiService().validationCode(phoneNumber, code).compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                bindAccount();
            }

            @Override
            public void onError(int id, String errorMsg) {
                dismissLoading();
                CommonToast.show(errorMsg);
            }
        }));
    }

    private void bindAccount() {//绑定手机
        // When the activity is already finishing, the bind request is not sent at all.
        if (!isFinishing()) {
            showLoading();
            addDisposable(RetrofitClient.getInstance().getApiService().bindAccount(user.getId(), phoneNumber, "",2).compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    CommonToast.show("绑定成功");
                    // The cached user gets the new number and is stored back in App so it can be
                    // read elsewhere through App.
                    user.setTel(phoneNumber);
                    App.getInstance().setUser(user);
                    // "changeaccountbind" simply returns to the caller; any other value, including
                    // null, goes on to the onboarding routing below.
                    if (!TextUtils.isEmpty(verificationType) && verificationType.equals("changeaccountbind")) {
                        finish();
                    } else {
                        // Navigation is posted 100 ms later on the content view, after the "bind
                        // succeeded" toast has been shown.
                        mContentRl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sex 0 opens SelectSexActivity and any other value opens
                                // MainActivity; only 1 and 2 add a welcome toast, so for example
                                // sex 3 reaches the main screen with no toast.
                                if (user.getSex() == 0) {
                                    Intent intent1 = new Intent(BindPhoneMumberActivity.this, SelectSexActivity.class);
                                    startActivity(intent1);
                                } else {
                                    Intent intent2 = new Intent(BindPhoneMumberActivity.this, MainActivity.class);
                                    startActivity(intent2);
                                }

                                if(user.getSex() == 1){
                                    CommonToast.show("欢迎回来，又有很多女神在等你哦~");
                                }
                                if(user.getSex() == 2){
                                    CommonToast.show("欢迎回来，我们的女神");
                                }
                                finish();
                            }
                        }, 100);
                    }
                }

                @Override
                public void onError(int id, String errorMsg) {
                    dismissLoading();
                    CommonToast.show(errorMsg);
                }
            }));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For "loginaccountbind" the back key reopens the login screen and finishes this one;
        // super.onKeyDown is still called for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("loginaccountbind".equals(verificationType)) {
                openActivity(WxLoginActivity.class);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
