// Stand-in for the Alipay SDK's PayTask (vendor aar, not served): only what utils/pay/PayHelper calls. Billing host:
// there is no cashier and nothing is paid. payV2 answers as the SDK does when the user leaves the cashier without
// paying (resultStatus 6001); only a test's own call to answerNextPayments(...) makes it answer another status (e.g.
// "9000" = paid). An empty order string answers 4000 (order payment failed).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String answer = "6001";

    /** For tests only: the resultStatus that later payments answer. */
    public static void answerNextPayments(String resultStatus) {
        answer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** 在子线程调用：拉起收银台，返回 resultStatus / result / memo */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        String memo;
        if (TextUtils.isEmpty(orderInfo)) {
            status = "4000";
            memo = "订单支付失败";
        } else {
            status = answer;
            memo = "6001".equals(status) ? "用户中途取消" : "";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
