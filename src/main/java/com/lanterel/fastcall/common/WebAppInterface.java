/*
 * Methods exposed to JavaScript in a WebView hosted by a BaseActivity: show a toast, open
 * WxLoginActivity, close the host, or start a payment. pay parses a JSON string for orderStr and
 * passes it to PayHelper. Both payment success and payment failure finish the host activity.
 */
package com.lanterel.fastcall.common;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lanterel.fastcall.activity.WxLoginActivity;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.pay.PayHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web视图接口交互
 */

public class WebAppInterface {

    public static String WEB_VIEW_TAG = "webViewTag";

    private BaseActivity activity;

    public WebAppInterface(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @JavascriptInterface
    public void toLogin() {
        Intent intent = new Intent(activity, WxLoginActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    public void pay(String ret) {

        try {
            JSONObject retJson = new JSONObject(ret);
            // A missing orderStr key gives an empty string instead of an exception.
            String orderStr = retJson.optString("orderStr");
            startPay(orderStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startPay(String orderStr) {

        PayHelper payActivity = new PayHelper(activity, new PayHelper.PayCallback() {
            @Override
            public void onSuccess() {
                onPaySuccess();
            }

            @Override
            public void onFailure() {
                onPayFailed();
            }
        });

        payActivity.pay(orderStr);
    }

    private void onPaySuccess() {

        // The page receives no result callback; it is closed whatever the outcome.
        activity.finish();
    }

    private void onPayFailed() {

        activity.finish();
    }
}
