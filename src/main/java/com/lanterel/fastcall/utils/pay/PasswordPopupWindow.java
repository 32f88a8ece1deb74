/*
 * show passes the signed order string to a new PayHelper and relays its success or failure
 * unchanged to the caller's Callback, on the main thread where PayHelper posts them.
 */
package com.lanterel.fastcall.utils.pay;

import android.app.Activity;

/**
 * 支付确认：拉起支付宝收银台，用户在收银台输入支付密码确认付款，结果回调给调用方
 */
public class PasswordPopupWindow {
    private Activity activity;
    private Callback callback;

    public PasswordPopupWindow(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show(String orderInfo) {
        // A new PayHelper is built on each call, so repeated show calls each start their own
        // payment.
        PayHelper payHelper = new PayHelper(activity, new PayHelper.PayCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
        payHelper.pay(orderInfo);
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
