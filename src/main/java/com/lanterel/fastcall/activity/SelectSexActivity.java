/*
 * Asks a new user to choose a sex, saves it on the server, then sends them to the next screen.
 * Tapping an option sets the sex field to 1 or 2 and enables the confirm button. Confirming opens
 * a dialog, and its right button calls updateSex. On success, updateSex chains into loginByUserId,
 * which stores the reloaded user in App. It then opens SelectGodActivity or MainActivity based on
 * the stored sex and closes this screen. Event 52 also closes the screen.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.app.commonlibrary.views.toast.CommonToast;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.DialogHelper;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;

public class SelectSexActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.tv_man)
    RadioButton mTvMan;
    @BindView(R.id.tv_woman)
    RadioButton mTvWoman;
    @BindView(R.id.btn_sure_sex)
    Button mBtnSureSex;

    /**
     * Starts at 1 and stays 1 until the woman option is tapped, so confirming without a tap sends
     * 1.
     */
    protected int sex = 1;

    @Override
    protected void initContentView(Bundle savedInstanceState, String bundleTitle) {
        setContentView(R.layout.activity_select_sex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().reportEvent(this, "选择性别", "选择性别", "xuanzexingbie", null);

    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.transparent);
        // The status bar is transparent, so the root is padded by its height to keep content from
        // being drawn underneath it.
        mRootLl.setPadding(0, KeyboardUtils.getStatusBarHeight((Context) this), 0, 0);

        mTvMan.setOnClickListener(this);
        mTvWoman.setOnClickListener(this);
        mBtnSureSex.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_man:
                StatisticsReporter.getInstance().reportEvent(this, "选择性别", "选择性别-男", "xzxb_nan", null);
                // Both buttons are set explicitly so that only one option appears checked after
                // each tap.
                mTvMan.setChecked(true);
                mTvWoman.setChecked(false);
                mBtnSureSex.setEnabled(true);
                sex = 1;
                break;
            case R.id.tv_woman:
                StatisticsReporter.getInstance().reportEvent(this, "选择性别", "选择性别-女", "xzxb_nv", null);
                mTvMan.setChecked(false);
                mTvWoman.setChecked(true);
                mBtnSureSex.setEnabled(true);
                sex = 2;
                break;
            case R.id.btn_sure_sex:
                StatisticsReporter.getInstance().reportEvent(this, "选择性别", "选择性别-确认", "xzxb_queding", null);
                final DialogHelper dialogHelper = new DialogHelper();
                // The dialog receives the current sex value, 1 or 2, so it can show which choice
                // is being confirmed.
                dialogHelper.showSexSelectDialog(this,sex);
                dialogHelper.setRightListener(new DialogHelper.RightButtonListener() {
                    @Override
                    public void onRightClick() {
                        StatisticsReporter.getInstance().reportEvent(SelectSexActivity.this, "选择性别", "选择性别-确认", "xzxb_qd_queren", null);
                        User user = App.getInstance().getCurrentUser();
                        // This reads the activity's sex field when the button is clicked, not when
                        // the dialog was built. It uses the id of the user currently held by App.
                        updateSex(user.getId(), sex);
                    }
                });
                dialogHelper.setLeftListener(new DialogHelper.LeftButtonListener() {
                    @Override
                    public void onLeftClick() {
                        StatisticsReporter.getInstance().reportEvent(SelectSexActivity.this, "选择性别", "选择性别-取消", "xzxb_qd_quxiao", null);
                    }
                });

                break;
        }
    }

    /**
     * Shows the loading indicator, then sends the chosen value. On success it saves the returned
     * user and starts the second request with that user's id. On failure it only hides the
     * indicator and shows no message.
     */
    private void updateSex(String userId, int sex) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getApiService().selectGender(userId, sex)
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The indicator is hidden here even though loginByUserId follows, so no
                        // indicator is visible during the second request.
                        dismissLoading();
                        App.getInstance().setUser(user);
                        loginByUserId(user.getId());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                    }
                }));
    }

    /**
     * Fetches the user by id and replaces the user stored in App with the server's copy. The next
     * screen is chosen from that copy's sex, not from the local field.
     */
    private void loginByUserId(String userId){
        addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(userId)
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        dismissLoading();
                        App.getInstance().setUser(user);
                        // Only a sex of 1 leads to SelectGodActivity; 2 or any other value goes to
                        // MainActivity. Both screens receive is_from set to 1.
                        if (user.getSex() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("is_from", 1);
                            openActivity(SelectGodActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("is_from", 1);
                            openActivity(MainActivity.class, bundle);
                        }
                        // Finishing means Back from the next screen does not return to sex
                        // selection.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        // A failure here shows the server's message, and the user stays on this
                        // screen to confirm again.
                        CommonToast.show(msg);
                    }
                }));
    }

    @Override
    public void handleEvent(int eventCode, Bundle bundle) {
        switch (eventCode){
            // Event code 52 closes this screen; all other codes are ignored.
            case 52:
                finish();
                break;
            default:
                break;
        }
    }
}
