// Stand-in for the Alipay SDK's PayTask (vendor aar, not served): only what utils/pay/PayHelper calls. Billing host:
// there is no cashier and nothing is paid. payV2 answers as the SDK does when the user leaves the cashier without
// paying (resultStatus 6001); only a test's own call to answerNextPayments(...) makes it answer another status (e.g.
// "9000" = paid). An empty order string answers 4000 (order payment failed). A paid order is confirmed to the
// merchant's server as Alipay does: an asynchronous notice (out_trade_no, trade_status, total_amount) posted to the
// order's notify_url before payV2 returns.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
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
            if ("9000".equals(status)) {
                notifyPaid(orderInfo);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }

    /** 支付宝服务端异步通知商户：notify_url 收到 out_trade_no、trade_status、total_amount */
    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (TextUtils.isEmpty(order.get("notify_url"))) {
                return;
            }
            String form = "out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS&total_amount="
                    + URLEncoder.encode(String.valueOf(order.get("total_amount")), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            Log.i("PayTask", "notify " + order.get("out_trade_no") + ": " + connection.getResponseCode());
            connection.disconnect();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            Log.w("PayTask", "notify failed: " + e);
        }
    }
}
