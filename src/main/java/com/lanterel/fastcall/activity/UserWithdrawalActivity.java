/*
 * Lets the current user request a withdrawal of their capital balance. After a rate request
 * succeeds, it shows the balance and the masked phone and starts capping typed amounts at the
 * whole-number balance. Sending a code and submitting both need an amount of at least 100.
 * Submitting chains three requests in order: verify the SMS code, apply the withdrawal, then
 * re-fetch the user and store it in App before closing the screen. The phone number comes from the
 * stored user when it has one, and otherwise from the editable phone field.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.commonlibrary.views.toast.CommonToast;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.WithdrawProportion;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.PhoneFormatUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.SendValidateButton;

import java.text.DecimalFormat;

public class UserWithdrawalActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;
    @BindView(R.id.tv_withdraw_balance)
    TextView mTvBalance;
    @BindView(R.id.et_withdraw_money)
    EditText mEtMoney;
    @BindView(R.id.tv_withdraw_phone)
    EditText mTvPhone;
    @BindView(R.id.et_withdraw_code)
    EditText mEtCode;
    @BindView(R.id.btn_withdraw_send)
    SendValidateButton mBtnSend;

    /**
     * Snapshot of the current user, taken once in initContentView; every balance and phone check
     * reads this copy, not the user refreshed after a withdrawal.
     */
    private User user;

    @Override
    protected void initContentView(Bundle savedInstanceState, String screenTitle) {
        setContentView(R.layout.user_activity_withdraw);
        user = App.getInstance().getCurrentUser();
    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("提现");
        mTxtToolbarRight.setText("完成");
        // The right toolbar action is set up but hidden on this screen.
        mTxtToolbarRight.setVisibility(View.GONE);
        mBtnSend.setmEnableString("获取验证码");
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // The WithdrawProportion payload is never read; the request's success only gates showing
        // the balance and phone and attaching the amount watcher.
        RetrofitClient.getInstance().getApiService()
                .getTokenAsRmb()
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<WithdrawProportion>() {
                    @Override
                    public void onSuccess(WithdrawProportion data) {
                        DecimalFormat df = new DecimalFormat("#0.00");
                        // The balance is divided by 100 and formatted with two decimals. For
                        // example, 12345 becomes 123.45 and shows as "￥123.45", and 500 shows as
                        // "￥5.00".
                        mTvBalance.setText(String.format("￥%s",df.format(user.getCapitalBalance()/ 100.00)));
                        // With a stored phone, the field shows the masked number and is made
                        // non-focusable, so it cannot be edited; without one, the field stays
                        // editable so the user can type a number.
                        if(!TextUtils.isEmpty(user.getTel())){
                            mTvPhone.setText(PhoneFormatUtils.maskPhoneNumber(user.getTel()));
                            mTvPhone.setCursorVisible(false);
                            mTvPhone.setFocusable(false);
                            mTvPhone.setFocusableInTouchMode(false);
                        }else{
                            mTvPhone.setCursorVisible(true);
                            mTvPhone.setFocusable(true);
                            mTvPhone.setFocusableInTouchMode(true);
                        }
                        // The watcher is attached only on success, so amount capping never runs if
                        // the rate request fails.
                        mEtMoney.addTextChangedListener(UserWithdrawalActivity.this);
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                    }
                });
    }

    @OnClick(R.id.btn_withdraw_send)
    public void sendCode(){
        KeyboardUtils.hideKeyboardForActivity(UserWithdrawalActivity.this);
        String money = mEtMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast((CharSequence) "提现金额为必填项");
            return;
        }else if(Double.valueOf(money) < 100){
            ToastUtils.showToast((CharSequence) "提现金额不满100元，无法进行提现操作~");
            return;
        }else{
            // Uses the unmasked stored phone rather than the field's text, because the field holds
            // the masked form when a stored phone exists.
            String mobile = "";
            if(!TextUtils.isEmpty(user.getTel())){
                mobile = user.getTel();
            }else{
                mobile = mTvPhone.getText().toString().trim();
            }
            sendVerifyCode(mobile);
        }
    }

    @OnClick(R.id.btn_withdraw)
    public void submit(){
        KeyboardUtils.hideKeyboardForActivity(UserWithdrawalActivity.this);
        String money = mEtMoney.getText().toString().trim();
        // The checks run in this order: empty amount, then empty code, then amount below 100. So
        // an empty code is reported before a too-small amount.
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast((CharSequence) "提现金额为必填项");
            return;
        }
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast((CharSequence) "短信验证码为必填项");
            return;
        }else if(Double.valueOf(money) < 100){
            ToastUtils.showToast((CharSequence) "提现金额不满100元，无法进行提现操作~");
            return;
        }
        // Picks the phone the same way sendCode does, so the code is verified against the number
        // it was sent to.
        if(!TextUtils.isEmpty(user.getTel())){
            submitWithdraw(user.getTel(), code);
        }else{
            submitWithdraw(mTvPhone.getText().toString().trim(), code);
        }
    }

    private void submitWithdraw(String tel, String code) {
        // The loading indicator stays up across the chained requests; it is dismissed in an error
        // callback, or in refreshUser on success.
        if (!isFinishing()) {
            showLoading();
        }
        addDisposable(RetrofitClient.getInstance().getApiService()
                .validationCode(tel, code)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The withdrawal is applied only after the server accepts the SMS code.
                        applyWithdraw();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        dismissLoading();
                        CommonToast.show(message);
                    }
                }));

    }

    private void applyWithdraw() {
        showLoading();
        String money = mEtMoney.getText().toString().trim();
        // The amount is sent as the trimmed text string, not as a parsed number.
        addDisposable(RetrofitClient.getInstance()
                .getApiService()
                .applyWithdraw(user.getId(), money)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Re-fetches the user so the app-wide copy reflects the balance after the
                        // withdrawal.
                        refreshUser();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils.showToast((CharSequence) message);
                        dismissLoading();
                    }
                }));
    }

    private void refreshUser() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getPersionOne(user.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User data) {
                        // Replaces the app-wide user; this activity's own user field keeps the old
                        // snapshot, but the screen finishes right after.
                        App.getInstance().setUser(data);
                        CommonToast.show("申请成功");
                        dismissLoading();
                        finish();
                        AnalyticsUtils.trackEvent(17);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                }));
    }

    private void sendVerifyCode(String mobile) {
        addDisposable(RetrofitClient
                .getInstance().getApiService()
                .getSmsCode(mobile)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        // Sets the button's disabled color before the countdown starts, so the
                        // counting state uses that color.
                        mBtnSend.setmDisableColor(getResources().getColor(R.color.color_8E8E8E));
                        mBtnSend.startCountdown();
                        CommonToast.show("验证码已发送,请注意查收");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        dismissLoading();
                        CommonToast.show(message);
                    }
                }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is skipped, which also ends the re-entry caused by the setText("") call
        // below.
        if(!TextUtils.isEmpty(s)){
            // With a zero or negative balance, any entry is cleared at once.
            if(user.getCapitalBalance() <= 0){
                ToastUtils.showToast((CharSequence) "可提现金额为0");
                mEtMoney.setText("");
            }else if (Integer.valueOf(s.toString().trim()) > (int)Math.floor(user.getCapitalBalance() / 100.00)){
                mEtMoney.setText(""+(int)Math.floor(user.getCapitalBalance() / 100.00));
                // Moves the caret to the end of the replaced digits, so further typing appends
                // after them.
                mEtMoney.setSelection(mEtMoney.getText().toString().trim().length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
