/*
 * Hosts a WebView for a page whose url and title come from intent extras, normally set through
 * start. initContentView reads the extras, or finishes when there are none. initViews enables
 * JavaScript and DOM storage, restricts navigation to the starting host and cancels loads on
 * certificate errors. It then appends the current user's accountId to the url and loads it. The
 * page can reach a WebAppInterface object under the name "android", and onResume loads the stored
 * url again whenever it is non-empty.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.WebAppInterface;
import com.lanterel.fastcall.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 女神权益webview
 */
public class GirlRightWebViewActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    @BindView(R.id.ll_web_root)
    LinearLayout mLlWebRoot;
    @BindView(R.id.webView)
    WebView mWebView;

    /**
     * Starts as the extra value and gains the accountId query in initViews; onResume and the host
     * check both read it.
     */
    private String url;
    private String title;

    Map<String, String> headers = new HashMap();

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page each time the screen resumes, using the url with accountId once
        // initViews has appended it.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }


    @Override
    protected void initContentView(Bundle saveInstanceState, String requestId) {
        setContentView(R.layout.activity_webview_girlright);
        // With no extras the screen closes; a bundle missing a key leaves that field null.
        if (getIntent().getExtras() == null) {
            finish();
        } else {
            headers.put("Referer", "http://portal.example/");
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey(EXTRA_URL)) {
                url = bundle.getString(EXTRA_URL);
            }

            if (bundle.containsKey(EXTRA_TITLE)) {
                title = bundle.getString(EXTRA_TITLE);
            }
        }
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        //设置webview客户端
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //页面开始时调用
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to another host are swallowed, because returning true stops the WebView
                // from loading them: a link to b.example from a page on a.example does nothing,
                // and a url with no host is blocked too. Same-host links fall through to default
                // loading.
                String host = Uri.parse(url).getHost();
                if (host == null || !host.equalsIgnoreCase(Uri.parse(GirlRightWebViewActivity.this.url).getHost())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面结束时调用
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时不继续加载
                handler.cancel();
            }
        });
        // Mixed-content mode exists from API 21; with NEVER_ALLOW, http resources on an https page
        // are not loaded.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });


        //在地址后附加当前用户的 accountId
        User user = App.getInstance().getCurrentUser();
        // A missing user or id still appends the key with an empty value; id 12 gives url +
        // "?accountId=12".
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            url = url + "?accountId=" + user.getId();
        } else {
            url = url + "?accountId=";
        }
        mWebView.loadUrl(url);

        //向页面的js提供名为 android 的接口对象
        mWebView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    /**
     * 启动
     */
    public static void start(Context mContext, String title, String url) {
        Intent intent = new Intent(mContext, GirlRightWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // NEW_TASK lets start be called with a non-Activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
