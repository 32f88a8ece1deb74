package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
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
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

/** Splash restores the saved session by the account's state on the server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppServer server;
    private ApiService api;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        // Marks the first login as done, so each test starts as a returning user with a saved
        // session.
        AppPreferences.getInstance().setFirstLogin(false);
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** A saved account the server reports in use (state "1") opens the main screen; the switches are stored. */
    @Test
    public void savedAccountInUseOpensTheMainScreen() throws Exception {
        User me = TestUsers.signUp(server, "13800000001", 1);
        App.getInstance().setUser(me);

        Activity screen = open(MainActivity.class);

        // Splash signs the IM in as the saved user.
        assertEquals(me.getId(), RongIMClient.getInstance().getCurrentUserId());
        assertEquals("yes", SharedPrefUtils.getString(screen, "is_tab_show", ""));
        // The file host is stored as the test server's "file/" path.
        assertEquals(server.baseUrl() + "file/", SharedPrefUtils.getString(screen, "QINIU_HOST", ""));
    }

    /** No phone bound yet: bind one first; no gender yet: choose it; the version under review hides the tabs. */
    @Test
    public void savedAccountGoesOnToWhatItLacks() throws Exception {
        server.setReviewVersion("1.3.1");
        // A WeChat login has no phone, so the app goes to binding one first.
        App.getInstance().setUser(call(api.weixinLogin("wx-open-1", "device", "微信用户", "7")).data);
        Activity bind = open(BindPhoneMumberActivity.class);
        assertEquals("loginaccountbind", bind.getIntent().getStringExtra("Bundle_verification"));
        assertEquals("no", SharedPrefUtils.getString(bind, "is_tab_show", ""));

        call(api.getSmsCode("13800000002"));
        // A phone login has a phone but no gender yet, so the app goes on to choosing it.
        App.getInstance().setUser(call(api.login("13800000002", server.smsCode("13800000002"), 3, "device", "7")).data);
        open(SelectSexActivity.class);
    }

    @Test
    public void bannedAccountIsLoggedOutWithTheToast() throws Exception {
        User me = TestUsers.signUp(server, "13800000003", 1);
        App.getInstance().setUser(me);
        server.ban(me.getId());

        screens.start(SplashActivity.class);
        // Logout happens asynchronously, so the test waits for the current user to clear.
        Screens.await("logged out", () -> App.getInstance().getCurrentUser() == null);
        // The banned account is left with no screen open at all.
        assertNull(screens.top());
        assertEquals("账号被封禁，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertNull(AppPreferences.getInstance().getUser());
    }

    /** The server can't check the saved account (here: it doesn't know it): logged out, to the login screen. */
    @Test
    public void failedCheckOpensTheLoginScreen() throws Exception {
        User stale = new User();
        // The server knows no account with this id, so the check fails.
        stale.setId("99");
        stale.setTel("13800000004");
        App.getInstance().setUser(stale);

        open(WxLoginActivity.class);
        assertNull(App.getInstance().getCurrentUser());
    }

    /** Starts the app and waits for the screen it goes on to. */
    private Activity open(Class<? extends Activity> next) throws Exception {
        screens.start(SplashActivity.class);
        Activity top = screens.settleOn(next);
        // On failure, the message shows which screen was on top instead.
        assertTrue(String.valueOf(top), next.isInstance(top));
        return top;
    }
}
