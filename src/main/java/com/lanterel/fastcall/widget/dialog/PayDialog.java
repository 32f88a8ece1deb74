/*
 * Shows a recharge dialog whose labels, amounts and statistics events depend on the recharge type
 * given to the constructor. The user can switch between two payment channels and then pick the
 * left or right offer. A click stores that offer's token reward and amount, then requests an order
 * from the API service. On the payType 0 path, the returned order string goes to a
 * PasswordPopupWindow; on success the reward is added to the app's current user and the listener
 * gets the new balance. On the payType 1 path, the returned pay URL opens in WebViewActivity
 * instead, and this class does not update the balance.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.PayAliInfo;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.pay.PasswordPopupWindow;
import com.lanterel.fastcall.widget.beauty.CommonPopupWindow;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.txt_zfb_pay)
    TextView mTxtZFB;
    @BindView(R.id.txt_wx_pay)
    TextView mTxtWX;
    @BindView(R.id.txt_gettoken_right)
    TextView mTxtGetTokenRight;
    @BindView(R.id.txt_getsendtoken_right)
    TextView mTxtGetSendTokenRight;
    @BindView(R.id.txt_rechargeMoney_right)
    TextView mTxtRechargeMoneyRight;
    @BindView(R.id.txt_gettoken_left)
    TextView mTxtGetTokenLift;
    @BindView(R.id.txt_getsendtoken_left)
    TextView mTxtGetSendTokenLift;
    @BindView(R.id.txt_rechargeMoney_left)
    TextView mTxtRechargeMoneyLift;
    @BindView(R.id.textView_title)
    TextView mTitle;
    @BindView(R.id.textView_tip)
    TextView mTip;
    @BindView(R.id.coin_img)
    ImageView icon;
    /**
     * Captured at construction and used only for its id in the order requests; onPaySuccess reads
     * the current user again rather than using this reference.
     */
    private User user;
    private OnRechargeListener listener;
    private CommonPopupWindow loadingHelper;
    private Activity activity;
    /**
     * Chooses the offer texts in updateContent and the prices, goods ids and events in onClick.
     * Values other than the two handled ones leave the layout's texts unchanged, and the recharge
     * buttons then request no order.
     */
    private int rechargeType;
    /**
     * Starts at 0 by default, and change_paytype flips it between 0 and 1. With 0 the offer
     * buttons go through requestAliOrder; with 1 they go through requestWxOrder.
     */
    private int payType;
    /**
     * Tokens granted by the most recently clicked offer. It is set in onClick next to the order
     * request and read later by onPaySuccess, so another click before payment completes replaces
     * it.
     */
    private int tokenReward = 0;
    /**
     * Price of the last clicked offer as text, used only as the money value in statistics events.
     * It stays empty until an offer handled for the current recharge type is clicked.
     */
    private String moneyAmount = "";

    public PayDialog(Activity activity, int rechargeType, OnRechargeListener listener) {
        super(activity, R.style.customDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏最好在setContentView之前进行,不然会报错
        this.activity = activity;
        this.rechargeType = rechargeType;
        this.listener = listener;
        user = App.getInstance().getCurrentUser();
        initPopwindow();
    }

    private void initPopwindow() {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // any parent before setContentView.
        View content = LayoutInflater.from(activity).inflate(R.layout.popwindow_pay_layout, null);
        setContentView(content);
        updateContent(content, rechargeType);
    }

    // 4353: 限时充值, 4354: 首充解锁私密视频
    private void updateContent(View content, int rechargeType) {
        // Binding must come before any view field is touched, since the fields are null until
        // ButterKnife fills them from content.
        ButterKnife.bind(this, content);
        // The tip is hidden by default and made visible only in the 4354 branch.
        mTip.setVisibility(View.GONE);
        // The label numbers here must match the tokenReward and amount chosen in onClick for the
        // same type. For example, 4353 left shows 2800 and 140, and onClick adds 2800 + 140 = 2940
        // tokens for an order of 28.
        if (rechargeType == 4353) {
            mTxtGetTokenLift.setText("获金豆2800");
            mTxtGetSendTokenLift.setText("送140");
            mTxtRechargeMoneyLift.setText("充值28元");
            mTxtGetTokenRight.setText("获金豆5800");
            mTxtGetSendTokenRight.setText("送290");
            mTxtRechargeMoneyRight.setText("充值58元");
        } else if (rechargeType == 4354) {
            icon.setImageResource(R.mipmap.first_play_video);
            mTitle.setText("首充任意金额解锁私密视频");
            mTip.setText("专属视频，普通人是看不到的哦～");
            mTip.setVisibility(View.VISIBLE);
            mTxtGetTokenLift.setText("获金豆1000");
            // This type's left offer has no bonus, so the bonus label is cleared rather than left
            // with the layout's text.
            mTxtGetSendTokenLift.setText("");
            mTxtRechargeMoneyLift.setText("充值10元");
            mTxtGetTokenRight.setText("获金豆3000");
            mTxtGetSendTokenRight.setText("送450");
            mTxtRechargeMoneyRight.setText("充值30元");
        }
    }

    /**
     * Closes the loading popup only if one exists and is showing, so calling it when no popup was
     * shown does nothing.
     */
    public void dismissLoading() {
        if (loadingHelper != null && loadingHelper.isShowingPopup()) {
            loadingHelper.dismissPopup();
        }
    }

    @OnClick({R.id.change_paytype, R.id.recharge_left, R.id.recharge_right, R.id.more_money_tv})
    @Override
    public void onClick(View v) {
        // The clicked view's id selects the action; ButterKnife routes exactly the four ids listed
        // above here.
        switch (v.getId()) {
            case R.id.change_paytype:
                StatisticsReporter.getInstance().reportEvent(activity, "限时充值", "限时充值-切换支付", "xscz-qiehuanzhifu", null);
                // From 0 the first label is hidden, the second is shown and payType becomes 1;
                // from 1 the reverse happens.
                if (payType == 0) {
                    mTxtZFB.setVisibility(View.GONE);
                    mTxtWX.setVisibility(View.VISIBLE);
                    payType = 1;
                } else if (payType == 1) {
                    mTxtZFB.setVisibility(View.VISIBLE);
                    mTxtWX.setVisibility(View.GONE);
                    payType = 0;
                }
                if (rechargeType == 4354) {
                    StatisticsReporter.getInstance().reportEvent(activity, "首充弹窗", "首冲弹窗-切换支付", "sctc-qiehuanzhifu", null);
                }
                break;
            case R.id.more_money_tv:
                // Opens the full recharge page from AppConstants in WebViewActivity. Only the
                // loading popup is closed, and the dialog itself stays open.
                Intent webIntent = new Intent(activity, WebViewActivity.class);
                webIntent.putExtra("title", "购买");
                webIntent.putExtra("url", AppConstants.getRechargeUrl());
                activity.startActivity(webIntent);
                dismissLoading();
                break;
            case R.id.recharge_left:
                // Trace for 4353 with payType 0: tokenReward becomes 2940, an order for 28 with
                // goods id "4" is requested, moneyAmount becomes "28", and the xscz-left event is
                // sent with money=28.
                if (payType == 0) {
                    if (rechargeType == 4353) {
                        tokenReward = 2800 + 140;
                        requestAliOrder(28, "4");
                        moneyAmount = "28";
                    }
                    if (rechargeType == 4354) {
                        tokenReward = 1000;
                        requestAliOrder(10, "5");
                        moneyAmount = "10";
                        StatisticsReporter.getInstance().reportEvent(activity, "首充弹窗", "首充弹窗-" + moneyAmount, "sctc-" + moneyAmount, null);
                    }
                } else if (payType == 1) {
                    if (rechargeType == 4353) {
                        tokenReward = 2800 + 140;
                        requestWxOrder(28, "4");
                        moneyAmount = "28";
                    }
                    if (rechargeType == 4354) {
                        tokenReward = 1000;
                        requestWxOrder(10, "5");
                        moneyAmount = "10";
                        StatisticsReporter.getInstance().reportEvent(activity, "首充弹窗", "首充弹窗-" + moneyAmount, "sctc-" + moneyAmount, null);
                    }
                }
                // Only 4353 reports the left event here; 4354 already reported its own event
                // inside the branches above.
                if (rechargeType == 4353) {
                    Map<String, String> data = new HashMap<>();
                    data.put("money", moneyAmount);
                    StatisticsReporter.getInstance().reportEvent(activity, "限时充值", "限时充值-左", "xscz-left", data);
                }
                break;
            case R.id.recharge_right:
                // Same selection as the left button with the larger offers: 4353 gives 5800 + 290
                // = 6090 tokens for 58, and 4354 gives 3000 + 450 = 3450 tokens for 30.
                if (payType == 0) {
                    if (rechargeType == 4353) {
                        tokenReward = 5800 + 290;
                        requestAliOrder(58, "4");
                        moneyAmount = "58";
                    }
                    if (rechargeType == 4354) {
                        tokenReward = 3000 + 450;
                        requestAliOrder(30, "5");
                        moneyAmount = "30";
                        StatisticsReporter.getInstance().reportEvent(activity, "首充弹窗", "首充弹窗-" + moneyAmount, "sctc-" + moneyAmount, null);
                    }
                } else if (payType == 1) {
                    if (rechargeType == 4353) {
                        tokenReward = 5800 + 290;
                        requestWxOrder(58, "4");
                        moneyAmount = "58";
                    }
                    if (rechargeType == 4354) {
                        tokenReward = 3000 + 450;
                        requestWxOrder(30, "5");
                        moneyAmount = "30";
                        StatisticsReporter.getInstance().reportEvent(activity, "首充弹窗", "首充弹窗-" + moneyAmount, "sctc-" + moneyAmount, null);
                    }
                }
                // Unlike the left button, this event is sent for every recharge type.
                Map<String, String> data = new HashMap<>();
                data.put("money", moneyAmount);
                StatisticsReporter.getInstance().reportEvent(activity, "限时充值", "限时充值-右", "xscz-right", data);
                break;
            default:
                break;
        }
    }

    /**
     * 请求订单信息
     */
    private void requestAliOrder(int amount, String goodsId) {
        // Sends the user id, the amount, the fixed value "4" and goodsId to aliAppPay. A non-null
        // result's orderStr is handed to payWithOrder; a null result is dropped, and this
        // callback's onError has an empty body.
        RetrofitClient.getInstance().getApiService()
                .aliAppPay(user.getId(), amount, "4", goodsId)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<PayAliInfo>() {
                    @Override
                    public void onSuccess(PayAliInfo result) {
                        if (result != null) {
                            payWithOrder(result.orderStr);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    private void requestWxOrder(int amount, String goodsId) {
        // Requests a pay URL from wechatAppPay with the fixed value "1". A non-null result opens
        // WebViewActivity on that URL, and nothing on this path calls onPaySuccess.
        RetrofitClient.getInstance().getApiService()
                .wechatAppPay(user.getId(), amount, "1", goodsId)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<PayAliInfo>() {
                    @Override
                    public void onSuccess(PayAliInfo result) {
                        if (result != null) {
                            Intent webIntent = new Intent(activity, WebViewActivity.class);
                            webIntent.putExtra("title", "购买");
                            // The redirect target is URL-encoded so its own separators stay inside
                            // the redirect_url value. It is appended with '&', which assumes
                            // payUrl already has a query string.
                            webIntent.putExtra("url", result.payUrl + "&redirect_url=" + URLEncoder.encode("http://app.voicechat.example/voicechat/html/os/index.html"));
                            activity.startActivity(webIntent);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    /**
     * Success closes the loading popup before crediting the reward. Failure only shows the failure
     * dialog and leaves the balance unchanged.
     */
    private void payWithOrder(String orderStr) {
        PasswordPopupWindow helper = new PasswordPopupWindow(activity, new PasswordPopupWindow.Callback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                onPaySuccess();
            }

            @Override
            public void onFailure() {
                showFailDialog();
            }
        });
        helper.show(orderStr);
    }

    /**
     * Credits the reward locally by reading the app's current user again, adding tokenReward and
     * storing the user back, then passes the new total to the listener. Example: a balance of 100
     * after a 4353 left purchase becomes 100 + 2940 = 3040.
     */
    private void onPaySuccess() {
        showSuccessDialog();
        User user = App.getInstance().getCurrentUser();
        user.setToken(user.getToken() + tokenReward);
        App.getInstance().setUser(user);
        if (listener != null) {
            listener.onRecharge(user.getToken());
        }
    }

    private void showSuccessDialog() {
        com.lanterel.fastcall.widget.dialog.CommonDialog dialog = new com.lanterel.fastcall.widget.dialog.CommonDialog(activity, 2);
        dialog.setTitle(activity.getResources().getString(R.string.recharge_succ));
        dialog.show();
    }

    private void showFailDialog() {
        com.lanterel.fastcall.widget.dialog.CommonDialog dialog = new com.lanterel.fastcall.widget.dialog.CommonDialog(activity, 2);
        dialog.setTitle(activity.getResources().getString(R.string.recharge_fail));
        dialog.show();
    }

    /**
     * Receives the user's total token balance after the reward is added, not the reward itself.
     */
    public interface OnRechargeListener {
        void onRecharge(int newAmount);
    }

}
