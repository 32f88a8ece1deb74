/*
 * Screen where the user confirms an existing phone number with an SMS code before moving on to
 * another step. initContentView reads the current user and an optional verification type from the
 * intent extras, and initViews fills in the phone field from that user. The send button checks the
 * number and requests a code. The next button checks the number and the code and sends them for
 * validation. On successful validation, the verification type decides which screen opens, and this
 * one finishes.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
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
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.SendValidateButton;

public class PhoneNumberVerificationActivity extends BaseActivity {


    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.et_bind_phone)
    EditText mEtPhone;
    @BindView(R.id.et_bind_code)
    EditText mEtCode;
    @BindView(R.id.btn_bind_send)
    SendValidateButton mBtnSend;
    @BindView(R.id.btn_bind_next)
    TextView mBtnNext;
    /**
     * A snapshot taken in initContentView, used only to prefill the phone field. sendCode reads
     * the current user again instead of using this field.
     */
    User user;

    /**
     * Stays null when the extras lack "Bundle_verification". In that case a successful validation
     * opens no next screen.
     */
    private String verificationType;


    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        setContentView(R.layout.user_activity_bind_first);
        user = App.getInstance().getCurrentUser();
        Bundle bundle = getIntent().getExtras();
        // containsKey guards the read, so an intent without extras, or without this key, leaves
        // the type null.
        if (bundle != null && bundle.containsKey("Bundle_verification")) {
            verificationType = bundle.getString("Bundle_verification");
        }

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("验证账号");
        mBtnSend.setmEnableString("获取验证码");
        // Prefilled only when a current user exists. Otherwise the field keeps whatever the layout
        // gives it.
        if (null != user)
            mEtPhone.setText(user.getTel());
        // The watcher is attached to the code field and receives the next button and both input
        // fields.
        mEtCode.addTextChangedListener(new PhoneTextWatcher(mBtnNext, mEtCode, mEtPhone));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The checks run in order and stop at the first one that fails, each showing its own toast:
     * empty number, wrong length, then a mismatch with the stored number. A code is requested only
     * when all three pass.
     */
    @OnClick(R.id.btn_bind_send)
    public void sendCode() {
        KeyboardUtils.hideKeyboardForActivity(PhoneNumberVerificationActivity.this);
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast((CharSequence) "手机号不能为空");
        } else if (phone.length() != 11) {
            ToastUtils.showToast((CharSequence) "手机号格式不正确");
        } else if (App.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(App.getInstance().getCurrentUser().getTel()) && !phone.equals(App.getInstance().getCurrentUser().getTel())) {
            ToastUtils.showToast((CharSequence) "输入的手机号与注册时绑定的不符！");
        } else {
            sendVerificationCode(phone);
        }
    }

    /**
     * Unlike sendCode, this does not compare the input with the user's stored number. It checks
     * for an empty number, the 11-character length and an empty code.
     */
    @OnClick(R.id.btn_bind_next)
    public void toNext() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast((CharSequence) "手机号不能为空");
        } else if (phone.length() != 11) {
            ToastUtils.showToast((CharSequence) "手机号格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast((CharSequence) "验证码不能为空");
        } else {
            verifyCode(phone, code);
        }
    }

    private void sendVerificationCode(String phone) {
        // Loading is skipped if the activity is finishing, but both callbacks still call
        // dismissLoading.
        if (!isFinishing()) {
            showLoading();
        }
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getSmsCode(phone)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        dismissLoading();
                        // The disabled colour is set before startCountdown, so the button takes
                        // that colour while counting down. The countdown starts only after the
                        // server reports success.
                        mBtnSend.setmDisableColor(getResources().getColor(R.color.color_8E8E8E));
                        mBtnSend.startCountdown();
                        CommonToast.show("验证码已发送,请注意查收");

                    }

                    // Failure shows the server's message and leaves the button ready to send
                    // again.
                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        CommonToast.show(message);
                    }

                })
        );
    }

    /**
     * Sends the trimmed phone number and code together for validation. The screen moves on only
     * when the server accepts them.
     */
    private void verifyCode(String phone, String yzm) {
        if (!isFinishing()) {
            showLoading();
        }
        addDisposable(RetrofitClient.getInstance().getApiService()
                .validationCode(phone, yzm)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        dismissLoading();
                        // Routes on the type read at start-up. "withdraw" opens
                        // UserBindSecondActivity without extras, and "changeaccountbind" passes
                        // this screen's extras on to BindPhoneMumberActivity.
                        if ("withdraw".equals(verificationType)) {
                            openActivity(UserBindSecondActivity.class);
                        } else if ("changeaccountbind".equals(verificationType)) {
                            openActivity(BindPhoneMumberActivity.class, getIntent().getExtras());

                        }

                        // Runs on every successful validation, so with an unknown or null type the
                        // screen simply closes.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        CommonToast.show(message);
                    }

                })
        );
    }

}
