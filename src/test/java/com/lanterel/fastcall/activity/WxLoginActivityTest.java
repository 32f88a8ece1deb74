/*
 * Tests WeChat sign-in from the login screen that SplashActivity reaches once the first-login flag
 * is cleared. installWeChat registers a package under WeChat's name with Robolectric's package
 * manager. Each test sets the profile system property before tapping the WeChat button, and
 * tearDown clears it. The tests cover a new account sent to phone binding, and a prepared account
 * with phone and gender reaching MainActivity. They also cover the refusals: no app installed, no
 * profile, and a banned account.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import appserver.AppServer;

import com.google.gson.JsonObject;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/** WeChat sign-in: the WeChat profile comes from the sign-in stand-in (system property fastcall.wxProfile). */
@RunWith(RobolectricTestRunner.class)
public class WxLoginActivityTest {

    /**
     * The uid becomes the account's opend_id and the name its nick_name, as the first test
     * asserts.
     */
    static final String PROFILE = "{\"uid\":\"wx-open-1\",\"name\":\"小王\"}";

    private AppServer server;
    private Screens screens;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppPreferences.getInstance().setFirstLogin(false);
        screens = new Screens();
        login = screens.start(SplashActivity.class);
        // With first-login off, the splash screen ends on WxLoginActivity; toString names any
        // other screen in the failure.
        assertTrue(login.toString(), login instanceof WxLoginActivity);
    }

    @After
    public void tearDown() {
        // System properties outlive a test in the same JVM, so the profile is removed here.
        System.clearProperty("fastcall.wxProfile");
        screens.close();
    }

    /**
     * The app sees WeChat as installed only after a package with this name exists in Robolectric's
     * package manager.
     */
    static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** A new WeChat user gets an account named after the profile and is asked to bind a phone. */
    @Test
    public void weChatSignInCreatesTheAccountAndAsksForAPhone() throws Exception {
        installWeChat();
        System.setProperty("fastcall.wxProfile", PROFILE);
        login.findViewById(R.id.lin_wx_login).performClick();
        Activity bind = (BindPhoneMumberActivity) screens.settleOn(BindPhoneMumberActivity.class);

        // The bind screen is opened in the mode marked "loginaccountbind".
        assertEquals("loginaccountbind", bind.getIntent().getStringExtra("Bundle_verification"));
        User me = App.getInstance().getCurrentUser();
        JsonObject account = server.user(me.getId());
        assertEquals("wx-open-1", account.get("opend_id").getAsString());
        assertEquals("小王", account.get("nick_name").getAsString());
        assertEquals(me.getId(), AppPreferences.getInstance().getUser().getId());
        assertEquals(me.getId(), RongIMClient.getInstance().getCurrentUserId());
    }

    /** The same WeChat user signs in to the same account; with a phone and a gender it goes to the main screen. */
    @Test
    public void returningWeChatUserFindsTheAccount() throws Exception {
        ApiService api = RetrofitClient.getInstance().getApiService();
        // Creates the account through the API with the same uid and name, binds a verified phone
        // and picks gender 2. The UI sign-in then finds a complete account.
        User me = call(api.weixinLogin("wx-open-1", "device", "小王", "7")).data;
        call(api.getSmsCode("13800000020"));
        call(api.validationCode("13800000020", server.smsCode("13800000020")));
        call(api.bindAccount(me.getId(), "13800000020", "", 2));
        call(api.selectGender(me.getId(), 2));

        installWeChat();
        System.setProperty("fastcall.wxProfile", PROFILE);
        login.findViewById(R.id.lin_wx_login).performClick();
        assertTrue(screens.settleOn(MainActivity.class) instanceof MainActivity);

        assertEquals(me.getId(), App.getInstance().getCurrentUser().getId());
        assertEquals("13800000020", App.getInstance().getCurrentUser().getTel());
        // This path records "wx_login" as the sign-in type.
        assertEquals("wx_login", SharedPrefUtils.getString(login, "app_login_type", ""));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** No WeChat app, backing out of WeChat, a banned account: no one is signed in. */
    @Test
    public void refusals() throws Exception {
        // WeChat is not installed yet, so the click only toasts.
        login.findViewById(R.id.lin_wx_login).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        // Toasts are reset so a count of 0 afterwards proves that the next click showed none.
        ShadowToast.reset();
        screens.settle();
        // WeChat is installed but no profile property is set, so the click leaves the login screen
        // on top.
        login.findViewById(R.id.lin_wx_login).performClick();
        assertSame(login, screens.settle());
        assertEquals(0, ShadowToast.shownToastCount());

        ApiService api = RetrofitClient.getInstance().getApiService();
        // The account for this uid is created through the API and then banned on the server.
        server.ban(call(api.weixinLogin("wx-open-1", "device", "小王", "7")).data.getId());
        System.setProperty("fastcall.wxProfile", PROFILE);
        login.findViewById(R.id.lin_wx_login).performClick();
        // Screens.await waits for the ban toast before the state checks below.
        Screens.await("refused", () -> "账号被封禁，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(login, screens.top());
        assertNull(App.getInstance().getCurrentUser());
    }
}
