/*
 * Signs a user in with a phone number and an SMS code. The send-code tap validates the number and
 * requests a code, starting the button's countdown on success. The login tap validates the number
 * and code, then chains a login request with a profile fetch. handleLogin admits only accounts
 * whose use_state is 1: it starts IM login, stores the user and login type, and opens sex
 * selection when sex is 0 or the main screen otherwise. Each handled tap, the back button and each
 * resume report analytics events.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.PhoneTextWatcher;
import com.lanterel.fastcall.utils.RegexUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.widget.SendValidateButton;

import java.util.HashMap;
import java.util.Map;

public class VerificationCodeLoginActivity extends BaseActivity {



    @BindView(R.id.btn_send_code)
    SendValidateButton mSendValidateButton;
    @BindView(R.id.login_btn)
    Button mNext;

    @BindView(R.id.edt_phone)
    EditText mEdtPhoneNumber;// 手机号

    @BindView(R.id.edt_code)
    EditText mEdtCode;// 验证码

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    @BindView(R.id.lin_content)
    LinearLayout mLinContent;

    /**
     * Both hold the last values read in OnClick; loginWithPhone receives them as arguments rather
     * than reading the fields.
     */
    private  String phoneNumber;
    private  String code;

    @Override
    protected void initContentView(Bundle savedInstanceState, String screenTitle) {
        setContentView(R.layout.activity_verificationcode_login);
    }

    @Override
    protected void initViews() {

        setStatusBarColor(R.color.transparent);
        // Top padding equal to the status bar height keeps the content below the transparent
        // status bar.
        mLinContent.setPadding(0, KeyboardUtils.getStatusBarHeight((Context) this),0,0);
        mTxtToolbarTitle.setText("注册/登陆");

        mSendValidateButton.reset();
        mSendValidateButton.setmDisableString("");
        mEdtCode.addTextChangedListener(new PhoneTextWatcher(mNext,mEdtCode,mEdtPhoneNumber));
    }




    /**
     * 返回按钮：额外上报返回事件
     */
    @Override
    public void initBackButton() {
        // Runs the base back-button setup first, then adds the extra analytics report.
        super.initBackButton();
        StatisticsReporter.getInstance().reportEvent(this, "用户登录",
                "用户登录-手机-返回", "yhdl_sj_fanhui", null);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().reportEvent(this, "用户登录","用户登录-手机", "yhdl_shouji",null);
    }

    @Override
    protected void initData() {

    }


    /**
     * 点击事件
     */
    @OnClick({R.id.ll_agree, R.id.login_btn, R.id.btn_send_code})
    public void OnClick(View view) {
        switch (view.getId()){
            case R.id.btn_send_code:
                // The number is reported to analytics before validation, so empty or malformed
                // numbers are reported too.
                phoneNumber = mEdtPhoneNumber.getText().toString().trim();
                Map<String,String> p = new HashMap<>();
                p.put("phoneNum",phoneNumber);
                StatisticsReporter.getInstance().reportEvent(this, "用户登录-手机", "用户登录-手机-获取验证码", "yhdl_sj_huoqu", p);
                // The empty check and the format check show separate messages, and no request is
                // sent unless both pass.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (RegexUtils.isMobile(phoneNumber)) {
                        if (!isFinishing()) {
                            showLoading();
                        }
                        addDisposable(RetrofitClient.getInstance().getApiService()
                                .getSmsCode(phoneNumber)
                                .compose(RxHelper.ioToMainTransformer())
                                .subscribeWith(new ApiCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        dismissLoading();
                                        // The countdown starts only after the server accepts the
                                        // request, so a failed send leaves the button usable.
                                        mSendValidateButton.startCountdown();
                                        CommonToast.show("验证码已发送,请注意查收");
                                    }

                                    @Override
                                    public void onError(int errorCode, String message) {
                                        dismissLoading();
                                        CommonToast.show(message);
                                    }
                                }));
                    } else {
                        CommonToast.show("请输入正确的手机号");
                    }
                } else {
                    CommonToast.show("手机号不允许为空");
                }
                break;
            case R.id.ll_agree:
                StatisticsReporter.getInstance().reportEvent(this, "用户登录-手机", "用户登录-手机-用户协议", "yhdl_sj_yonghuxieyi",null);
                // The agreement page URL is built from the API base URL.
                WebViewActivity.start(this, "用户协议", RetrofitClient.getBaseUrl() + "html/page/contract.html");
                break;
            case R.id.login_btn:
                phoneNumber = mEdtPhoneNumber.getText().toString().trim();
                code = mEdtCode.getText().toString().trim();
                Map<String,String> map = new HashMap<>();
                map.put("phoneNum",phoneNumber);
                StatisticsReporter.getInstance().reportEvent(this, "用户登录-手机", "用户登录-手机-登陆","yhdl_sj_denglu", map);
                // Checks run in order: empty number, then number format, then empty code. The
                // first one that fails shows a toast and returns without logging in.
                if (phoneNumber.equals("")){
                    CommonToast.show("请输入您的手机号");
                    return;
                }
                if (!RegexUtils.isMobile(phoneNumber)) {
                    CommonToast.show("手机格式不正确");
                    return;
                }
                if (code.equals("")){
                    CommonToast.show("输入验证码");
                    return;
                }
                loginWithPhone(phoneNumber, code);
                break;
        }
    }



    /**
     * 手机号验证码登录
     */
    private void loginWithPhone(String phoneNum, String code) {
        if (!isFinishing()) {
            showLoading();
        }
        // The login request sends the fixed value 3, the device id and the app version code
        // converted to text.
        addDisposable(RetrofitClient.getInstance()
                .getApiService()
                .login(phoneNum, code, 3, DeviceUtils.getDeviceId(this),
                        ToastUtils.getVersionCode() + "")
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User data) {
                        // Only the id is used from the login response; the loading indicator stays
                        // up until fetchUser finishes.
                        fetchUser(data.getId());
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        dismissLoading();
                        CommonToast.show(message);
                    }
                }));
    }

    private void fetchUser(String uid) {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getPersionOne(uid)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User data) {
                        dismissLoading();
                        handleLogin(data);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        dismissLoading();
                        CommonToast.show(message);
                    }
                }));
    }

    public void handleLogin(User user) {
        // Only use_state 1 is admitted; any other value shows the banned-account toast and leaves
        // the user on this screen.
        if (user.getUse_state() == 1) {
            ImLoginManager.getInstance().login(user, VerificationCodeLoginActivity.this);
            App.getInstance().setUser(user);
            SharedPrefUtils.putString(this, "app_login_type", "phone_login");

            // Sex 0 goes to sex selection; sex 1 and sex 2 go to the main screen and each get
            // their own welcome toast.
            if (user.getSex() == 0) {
                openActivityAndFinish(SelectSexActivity.class);
            } else {
                openActivity(MainActivity.class);
                finish();
            }
            if(user.getSex()==1){
                CommonToast.show("欢迎回来，又有很多女神在等你哦~");
            }
            if(user.getSex()==2){
                CommonToast.show("欢迎回来，我们的女神");
            }
            finish();
        } else {
            CommonToast.show("账号被封禁，请联系管理员");
        }
    }


    @Override
    public void handleEvent(int tag, Bundle event) {
        switch (tag) {
            // Tag 52 closes this screen; other tags are ignored.
            case 52:
                finish();
                break;
        }
    }
}
