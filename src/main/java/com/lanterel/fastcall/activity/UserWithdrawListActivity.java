/*
 * Lists the user's withdrawal records in pages of 20 and shows the bound Alipay account above
 * them. BaseListActivity drives the list. initData loads the account and the first page, loadData
 * reloads the first page, and loadMore asks for the page given by getPage. The base class's
 * refresh and load-more callbacks take the results. Each record shows its amount, creation date
 * and a state label. Taps open phone verification for binding an account or the withdrawal form,
 * and event code 17 reloads the data.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.Aliacount;
import com.lanterel.fastcall.model.NewWithdraw;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;

import java.util.List;

/**
 * 用户提现列表Activity
 */

public class UserWithdrawListActivity extends BaseListActivity<NewWithdraw> {

    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;
    @BindView(R.id.tv_bind_alipay_account)
    TextView mTvBindAlipayAccount;


    private Aliacount alipayAccount;
    private User user;

    @Override
    protected void initViews() {
        super.initViews();
        user = App.getInstance().getCurrentUser();

        mTxtToolbarTitle.setText("提现记录");
        mTxtToolbarRight.setText("更换提现账户");
        // The right toolbar button is given text but hidden, so it never shows.
        mTxtToolbarRight.setVisibility(View.GONE);

        final DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Adds a vertical divider between records, drawn with the div_vertical drawable.
        decoration.setDrawable(getResources().getDrawable(R.drawable.div_vertical));
        getRecycleView().addItemDecoration(decoration);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_withdraw_list;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_withdraw_record;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, NewWithdraw model) {
        TextView tvAmount = (TextView) holder.getView(R.id.tv_withdraw_amount);
        final TextView tvTime = (TextView) holder.getView(R.id.tv_withdraw_time);
        final TextView tvState = (TextView) holder.getView(R.id.tv_withdraw_state);

        // The money value goes through Double.valueOf before it is appended to the label, so an
        // amount of 100 shows as "100.0".
        tvAmount.setText("申请金额"+ Double.valueOf(model.getMoney()));
        tvTime.setText(model.getCreatedate());
        // States "1" to "4" map to applying, disbursing, approved and rejected, each with its own
        // text colour. Any other state leaves the state view's text and colour unchanged.
        switch (model.getState()) {
            case "1":
                tvState.setText("申请中");
                tvState.setTextColor(getResources().getColor(R.color.color_323232));
                break;
            case "2":
                tvState.setText("放款中");
                tvState.setTextColor(getResources().getColor(R.color.color_323232));
                break;
            case "3":
                tvState.setText("已通过");
                tvState.setTextColor(getResources().getColor(R.color.color_8e8e8e));
                break;
            case "4":
                tvState.setText("不通过");
                tvState.setTextColor(getResources().getColor(R.color.color_FF4656));
                break;
        }
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }


    @Override
    protected void initData() {
        // The account and the first page are requested separately, so either reply can arrive
        // first.
        loadAccount();
        loadFirstPage();
    }

    private void loadAccount() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getAliAccount(user.getId())
                .compose(RxHelper.<Aliacount>ioToMainTransformer())
                .subscribeWith(new ApiCallback<Aliacount>() {
                    @Override
                    public void onSuccess(Aliacount alipayAccount) {
                        showAccount(alipayAccount);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast((CharSequence) msg);
                    }
                }));

    }

    @Override
    public void loadData() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .selectWithdrawByPid(user.getId(), 1, 20)
                .compose(RxHelper.<List<NewWithdraw>>ioToMainTransformer())
                .subscribeWith(this.<NewWithdraw>getRefreshCallback()));
    }

    @Override
    public void loadMore() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .selectWithdrawByPid(user.getId(), getPage(), 20)
                .compose(RxHelper.<List<NewWithdraw>>ioToMainTransformer())
                .subscribeWith(this.<NewWithdraw>getLoadMoreCallback()));
    }

    private void showAccount(Aliacount alipayAccount) {
        this.alipayAccount = alipayAccount;
        // An empty account string leaves the view's existing text in place.
        if (!TextUtils.isEmpty(alipayAccount.getAccount())) {
            mTvBindAlipayAccount.setText(alipayAccount.getAccount());
        }
    }

    /**
     * 提现账户：验证手机号后绑定支付宝
     */
    @OnClick(R.id.tv_bind_alipay_account)
    public void bindAccount() {
        Bundle bundle = new Bundle();
        // Passes the value "withdraw" under the Bundle_verification key to the verification
        // screen.
        bundle.putString("Bundle_verification", "withdraw");
        openActivity(PhoneNumberVerificationActivity.class, bundle);
    }

    @OnClick(R.id.btn_withdraw_apply)
    public void applyWithdraw() {
        openActivity(UserWithdrawalActivity.class);
    }

    @Override
    public void handleEvent(int eventCode, Bundle extras) {
        // Event 17 reruns initData, reloading both the account and the first page.
        if (eventCode == 17) {
            initData();
        }
    }

}
