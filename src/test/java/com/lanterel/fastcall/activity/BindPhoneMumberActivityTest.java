/*
 * Tests the phone-binding screen opened in its "loginaccountbind" and "changeaccountbind" modes
 * against an in-process AppServer. setUp signs in a WeChat user through the real ApiService,
 * stores it as the app's user, and only then opens the screen, so the page starts with that user
 * signed in. The tests type into fields and tap buttons, each with its expected text. They then
 * check where the app lands, the locally saved user and the server's own record of that user.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.activity.Typing.tap;
import static com.lanterel.fastcall.activity.Typing.type;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding a phone after a WeChat sign-in that has none (Bundle_verification "loginaccountbind"). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneMumberActivityTest {

    /**
     * Per-test backend; its smsCode and user lookups give the tests the issued codes and the
     * stored records.
     */
    private AppServer server;
    private ApiService api;
    private Screens screens;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        // The user is set on App before the screen starts, so the bind page opens for a signed-in
        // account whose server "tel" is empty until a bind succeeds.
        App.getInstance().setUser(call(api.weixinLogin("wx-open-2", "device", "小李", "7")).data);
        screens = new Screens();
        page = screens.start(new Intent(RuntimeEnvironment.getApplication(), BindPhoneMumberActivity.class)
                .putExtra("Bundle_verification", "loginaccountbind"));
    }

    @After
    public void tearDown() {
        // Closes the screens this test started through the helper.
        screens.close();
    }

    @Test
    public void weChatUserBindsAPhoneThenChoosesAGender() throws Exception {
        // An 11-digit number starting with 13 passes both the send-code and the next-step format
        // checks.
        type(page, R.id.edt_bind_phone, "13800000030");
        tap(page.findViewById(R.id.btn_register_send_code), "验证码已发送,请注意查收");
        // The issued code is read back from the server rather than assumed.
        type(page, R.id.edt_bind_code, server.smsCode("13800000030"));
        tap(page.findViewById(R.id.btn_bind_next), "绑定成功");
        assertTrue(screens.settleOn(SelectSexActivity.class) instanceof SelectSexActivity);

        // Both copies must carry the number: the user saved in AppPreferences and the server's
        // record.
        User me = AppPreferences.getInstance().getUser();
        assertEquals("13800000030", me.getTel());
        assertEquals("13800000030", server.user(me.getId()).get("tel").getAsString());
    }

    @Test
    public void theBackButtonClosesTheScreenWhenChangingTheBoundPhone() throws Exception {
        // A second instance in the change mode, started on top of the login-mode page from setUp.
        Activity change = screens.start(new Intent(RuntimeEnvironment.getApplication(), BindPhoneMumberActivity.class)
                .putExtra("Bundle_verification", "changeaccountbind"));
        change.findViewById(R.id.btn_back).performClick();
        assertTrue(change.isFinishing());
    }

    @Test
    public void refusesABadNumberAWrongCodeAndANumberOfAnotherAccount() throws Exception {
        // Refusals are checked in order: an empty phone, then "1380000003" with only ten digits,
        // both caught when sending the code.
        tap(page.findViewById(R.id.btn_register_send_code), "手机号不允许为空");
        type(page, R.id.edt_bind_phone, "1380000003");
        tap(page.findViewById(R.id.btn_register_send_code), "请输入正确的手机号");
        // "12800000031" has eleven digits but starts with 12; this time it is refused on the next
        // step, so that step has its own format check.
        type(page, R.id.edt_bind_phone, "12800000031");
        type(page, R.id.edt_bind_code, "123456");
        tap(page.findViewById(R.id.btn_bind_next), "手机格式不正确");

        type(page, R.id.edt_bind_phone, "13800000031");
        tap(page.findViewById(R.id.btn_register_send_code), "验证码已发送,请注意查收");
        // Picks a code that cannot match: "111111" when the issued code is "000000", otherwise
        // "000000".
        type(page, R.id.edt_bind_code, server.smsCode("13800000031").equals("000000") ? "111111" : "000000");
        tap(page.findViewById(R.id.btn_bind_next), "验证码错误");

        // Another account already holds 13800000032, so binding it must collide.
        TestUsers.signUp(server, "13800000032", 1);
        // The send on 13800000031 started that countdown, so without moving the clock 61 s the
        // button would still be counting and no new code would be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the send button counts 60 s down
        type(page, R.id.edt_bind_phone, "13800000032");
        tap(page.findViewById(R.id.btn_register_send_code), "验证码已发送,请注意查收");
        type(page, R.id.edt_bind_code, server.smsCode("13800000032"));
        tap(page.findViewById(R.id.btn_bind_next), "该手机号已绑定其他账号");

        // After all refusals the current user's server record still has an empty "tel".
        assertEquals("", server.user(App.getInstance().getCurrentUser().getId()).get("tel").getAsString());
        assertSame(page, screens.top());
    }
}
