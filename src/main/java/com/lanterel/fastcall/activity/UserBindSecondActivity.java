/*
 * Screen for entering a withdrawal account and a real name. The submit click validates both
 * trimmed fields, then one API call binds them to the current user and closes the screen on
 * success. The user is read from App once, when the content view is set up, and its id goes into
 * the request. On success an event is posted through AnalyticsUtils so other screens can react. On
 * failure the server's message is shown and the form stays open.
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
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;

/**
 * 绑定提现用的支付宝账号（手机号验证通过后进入）
 */
public class UserBindSecondActivity extends BaseActivity {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.et_bind_account)
    EditText mEtAccount;
    @BindView(R.id.et_bind_name)
    EditText mEtName;
    User user;

    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        setContentView(R.layout.user_activity_bind_second);
        // Read once here. bindAccount later uses this user's id, so a current user must exist
        // before this screen opens.
        user = App.getInstance().getCurrentUser();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("绑定支付宝");
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.btn_bind_submit)
    public void submit() {
        KeyboardUtils.hideKeyboardForActivity(UserBindSecondActivity.this);
        String account = mEtAccount.getText().toString().trim();
        String realname = mEtName.getText().toString().trim();
        // The account is checked before the name, so when both are empty only the account message
        // appears.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast((CharSequence) "支付宝账号不能为空");
        } else if (TextUtils.isEmpty(realname)) {
            ToastUtils.showToast((CharSequence) "真实姓名不能为空");
        } else {
            bindAccount(account, realname);
        }
    }

    private void bindAccount(String account, String realname) {
        // The loading dialog is not shown while the activity is already finishing.
        if (!isFinishing()) {
            showLoading();
        }
        // 不传身份证照片
        addDisposable(RetrofitClient.getInstance().getApiService()
                .addAliCount(user.getId(), account, realname, null, null)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        dismissLoading();
                        CommonToast.show("绑定成功");
                        // 通知提现记录页刷新提现账户
                        AnalyticsUtils.trackEvent(17);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // The server's message is shown as is, and the inputs stay filled so the
                        // user can submit again.
                        CommonToast.show(message);
                    }

                })
        );
    }

}
