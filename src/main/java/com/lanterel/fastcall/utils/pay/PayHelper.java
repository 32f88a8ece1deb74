/*
 * Runs an Alipay payment for a server-signed order string. pay starts a background thread that
 * calls PayTask.payV2, reads resultStatus, and posts onSuccess or onFailure to the main thread
 * through a main-looper handler.
 */
package com.lanterel.fastcall.utils.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：用服务端签好的订单串调起支付宝，结果回到主线程
 */
public class PayHelper {
    /** 支付宝 resultStatus：支付成功 */
    private static final String RESULT_SUCCESS = "9000";

    private Activity activity;
    private PayCallback callback;
    private Handler handler = new Handler(Looper.getMainLooper());

    public PayHelper(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(final String orderInfo) {
        // PayTask 会阻塞，不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // The second argument, true, asks the SDK to show its loading UI while it works.
                Map<String, String> result = payTask.payV2(orderInfo, true);
                // Only resultStatus 9000 counts as success; any other status, or a missing one,
                // reports failure.
                final boolean success = RESULT_SUCCESS.equals(result.get("resultStatus"));
                // The result is posted so that both callbacks run on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    public interface PayCallback {
        void onSuccess();

        void onFailure();
    }
}
