/*
 * Hosts a WebView that opens a URL passed in the launch intent, with an optional title and a close
 * flag. initContentView reads the extras and may finish at once. initViews enables JavaScript and
 * DOM storage, exposes WebAppInterface to pages, and installs a client that hands WeChat and
 * Alipay payment URLs to outside apps or reloads them with a Referer header. It then appends the
 * current user's id as an accountId query parameter and loads the page. If the URL is a WeChat pay
 * URL and WeChat is not found, it closes instead.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.WebAppInterface;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    private String url;
    private String title;
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.ll_web_root)
    LinearLayout mLlWebRoot;
    @BindView(R.id.webView)
    WebView mWebView;

    Map headers =new HashMap<>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState, String stateTag) {

        setContentView(R.layout.activity_webview);
        // Without extras there is no URL, so the activity closes itself.
        if (getIntent().getExtras() == null) {
            finish();
        } else {
            headers.put("Referer","http://app.example/");
            Bundle bundle = getIntent().getExtras();
            url = bundle.getString(URL_KEY);
            title = bundle.getString(TITLE_KEY);
            //是否关闭自身界面，为1时关闭本界面
            if (bundle.containsKey("isClose")) {
                // An isClose extra of exactly "1" finishes the activity; any other value, or none,
                // leaves it open.
                String close = bundle.getString("isClose");
                if (!TextUtils.isEmpty(close)) {
                    if (TextUtils.equals("1", close)) {
                        finish();
                    }
                }

            }
        }
    }

    @Override
    protected void initViews() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Pages can call WebAppInterface's methods through the JavaScript name android.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "android");

        mWebView.setWebViewClient(new WebViewClient() {
            // Closes the activity as soon as the WebView starts loading a page whose URL contains
            // a fixed marker path, so a page can end this screen by navigating there.
            @Override
            public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
                super.onPageStarted(webview, url, bitmap);
                Log.i("777", "onPageStarted" + url);
                if (url.contains("http://app.example//site/html/os/index")) {
                    finish();
                }
            }

            // Returning true keeps the WebView from loading the URL itself; every payment branch
            // returns true, and only other URLs fall back to the default, which lets the WebView
            // load them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean toReturn = true;
                LogUtils.logInfo(WebViewActivity.class, "url==" + url);
                /** java调用支付宝app支付，微信app支付 */
                if (url.contains("weixin://wap/pay?")) {

                    // The custom-scheme pay link is handed to the system as a view intent when
                    // WeChat is found; otherwise only a toast shows.
                    if (!isWeChatInstalled(WebViewActivity.this)) {
                        ToastUtils.showToast("请先下载微信客户端");
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }

                } else {
                    /** js调用支付宝app支付，微信app支付 */
                    if (url.contains("https://wx.tenpay.com/") || url.contains("wx.tenpay.com")) {
                        // Tenpay pages are loaded again by hand so that the request carries the
                        // Referer header.
                        if (!isWeChatInstalled(WebViewActivity.this)) {
                            ToastUtils.showToast("请先下载微信客户端");
                        }else{
                            Map<String,String> headers = new HashMap<>();
                            headers.put("Referer","http://app.example/");
                            view.loadUrl(url,headers);
                            LogUtils.logInfo(WebViewActivity.class, "微信支付");
                        }


                    } else {
                        // Any URL containing alipay, in any scheme, is handed to the system as a
                        // view intent.
                        if (url.contains("alipay")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } else {
                            toReturn = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                }
                return toReturn;
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling drops the load on any certificate error instead of proceeding.
                handler.cancel(); // 证书无效时不继续加载
            }

        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP content inside an HTTPS page is blocked; earlier versions keep
            // the platform default.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // Page titles longer than 17 characters are cut: a 20-character title becomes its
                // first 17 characters plus "...", 20 in all.
                if (title.length() > 17) {
                    title = title.substring(0, 17) + "...";
                }
                // A non-empty title from the intent always wins over the page title.
                mTxtToolbarTitle.setText(TextUtils.isEmpty(WebViewActivity.this.title) ? title : WebViewActivity.this.title);
                super.onReceivedTitle(webView, title);
            }
        });

        mTxtToolbarTitle.setText(title);

        User user = App.getInstance().getCurrentUser();
        // The id is added after a ?, so a url of /page becomes /page?accountId=42; with no user or
        // an empty id, the parameter is left empty.
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            url += "?accountId=" + user.getId();
        }else {
            url += "?accountId=";
        }
        // A WeChat pay URL opened directly needs WeChat and the Referer header; without WeChat the
        // activity shows a toast and closes instead of loading.
        if (url.contains("wx.tenpay.com")) {
            if (!isWeChatInstalled(this)) {
                ToastUtils.showToast("请先下载微信客户端");
                finish();
                return;
            }else{
                Map<String,String> headers = new HashMap<>();
                headers.put("Referer","http://app.example/");
                mWebView.loadUrl(url,headers);
            }

        }else {
            mWebView.loadUrl(url);
        }
        mWebView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * view--》WebViewActivity
     *
     * @param context 上下文
     * @param title   标题
     * @param url     跳转地址
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        // NEW_TASK lets callers start this from a non-activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断是否安装了微信客户端
     */
    public static boolean isWeChatInstalled(Context context) {
        // The SDK check passes only when WeChat is installed and its API level is at least the
        // pay-supported level.
        final IWXAPI WX_API = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (WX_API.isWXAppInstalled() && WX_API.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            return true;
        } else {
            /** 以下处理是针对微信没安装解析当前手机安装的app是否具有应用包名，针对包名的应用则认为安装了微信 */
            final PackageManager packageManager = context.getPackageManager();
            // 返回所有已经安装的应用包信息
            List<PackageInfo> infos = packageManager.getInstalledPackages(0);
            // Fallback: a case-insensitive match of the WeChat package name among installed
            // packages also counts, even when the SDK check failed only on the API level.
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    String packageName = infos.get(i).packageName;
                    if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
