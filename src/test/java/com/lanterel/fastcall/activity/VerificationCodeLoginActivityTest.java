/*
 * Exercises phone-number sign-in with an SMS code. setUp starts the test server and clears the
 * first-login flag, then follows the splash screen's phone-login link to
 * VerificationCodeLoginActivity. Every test drives that page through the type and tap helpers and
 * reads codes from the server instead of hardcoding them. One test covers a new number signing in
 * through to gender selection. The other covers a malformed number, a missing code, a wrong code
 * and a banned account, none of which sign anyone in.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;

/** Phone + SMS code sign-in, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeLoginActivityTest {

    private AppServer server;
    private Screens screens;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // The flag is set before SplashActivity starts, because the screen the splash leads to
        // depends on it.
        AppPreferences.getInstance().setFirstLogin(false);
        screens = new Screens();
        Screens.click(screens.start(SplashActivity.class).findViewById(R.id.txt_phone_login));
        page = screens.settle();
        // page.toString() is the failure message, so a wrong landing screen is named in the
        // report.
        assertTrue(page.toString(), page instanceof VerificationCodeLoginActivity);
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** A new number: the code the server sent signs in, the user is stored, IM connects, then the gender. */
    @Test
    public void theCodeTheServerSentSignsIn() throws Exception {
        type(R.id.edt_phone, "13800000010");
        tap(R.id.btn_send_code, "验证码已发送,请注意查收");
        // The code is read back from the server for this exact number, matching what the send
        // button requested.
        type(R.id.edt_code, server.smsCode("13800000010"));
        page.findViewById(R.id.login_btn).performClick();
        // settleOn keeps settling until SelectSexActivity is on top, which lets the asynchronous
        // sign-in and IM connect finish.
        assertTrue(screens.settleOn(SelectSexActivity.class) instanceof SelectSexActivity);

        String id = server.userByTel("13800000010").get("id").getAsString();
        assertEquals(id, App.getInstance().getCurrentUser().getId());
        assertEquals("13800000010", AppPreferences.getInstance().getUser().getTel());
        // The sign-in type is recorded under "app_login_type" in shared preferences.
        assertEquals("phone_login", SharedPrefUtils.getString(page, "app_login_type", ""));
        assertEquals(id, RongIMClient.getInstance().getCurrentUserId());
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusesABadNumberNoCodeAWrongCodeAndABannedAccount() throws Exception {
        // A number starting with 12 is refused by both buttons, each with its own toast.
        type(R.id.edt_phone, "12800000011");
        tap(R.id.btn_send_code, "请输入正确的手机号");
        tap(R.id.login_btn, "手机格式不正确");

        type(R.id.edt_phone, "13800000011");
        // With a valid number but an empty code field, login stops before any server call.
        tap(R.id.login_btn, "输入验证码");
        tap(R.id.btn_send_code, "验证码已发送,请注意查收");
        String code = server.smsCode("13800000011");
        // The typed code always differs from the issued one: a sent 000000 gets 111111, and
        // anything else gets 000000.
        type(R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        tap(R.id.login_btn, "验证码错误");

        ApiService api = RetrofitClient.getInstance().getApiService();
        // Signs in directly through the API with the valid code to learn the account id, then bans
        // that account on the server. A new code is requested and typed so that only the ban can
        // cause the refusal.
        server.ban(call(api.login("13800000011", code, 3, "device", "7")).data.getId());
        call(api.getSmsCode("13800000011"));
        type(R.id.edt_code, server.smsCode("13800000011"));
        tap(R.id.login_btn, "账号被封禁，请联系管理员");
        assertNull(App.getInstance().getCurrentUser());
        // After all refusals no navigation happened and the login page is still on top.
        assertSame(page, screens.top());
    }

    /**
     * Delegates to Typing with the page fixed by setUp.
     */
    private void type(int field, String text) {
        Typing.type(page, field, text);
    }

    /**
     * Looks the view up on the current page and hands Typing the toast text this tap is expected
     * to produce.
     */
    private void tap(int view, String toast) throws Exception {
        Typing.tap(page.findViewById(view), toast);
    }
}
