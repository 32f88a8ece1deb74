package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.activity.Typing.tap;
import static com.lanterel.fastcall.activity.Typing.type;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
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
import org.robolectric.shadows.ShadowDialog;

/** Account bindings (settings → 账号绑定): change the bound phone, bind and unbind WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {

    private AppServer server;
    private ApiService api;
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        screens = new Screens();
        WxLoginActivityTest.installWeChat();
    }

    @After
    public void tearDown() {
        // bindAndUnbindWeChat and refusals set this property; clearing it keeps one test's WeChat
        // profile from reaching the next test.
        System.clearProperty("fastcall.wxProfile");
        screens.close();
    }

    /** A WeChat user with a phone, signed in with WeChat. */
    private User weChatUser(String openId, String tel) throws Exception {
        // The SMS code must be requested and validated before bindAccount takes the phone. The
        // profile is then read again, so the returned user carries the bound tel.
        User me = call(api.weixinLogin(openId, "device", "小张", "7")).data;
        call(api.getSmsCode(tel));
        call(api.validationCode(tel, server.smsCode(tel)));
        call(api.bindAccount(me.getId(), tel, "", 2));
        return signedIn(call(api.getPersionOne(me.getId())).data, "wx_login");
    }

    private static User signedIn(User me, String loginType) {
        // The login type stored here decides what the binding screen allows, as refusals shows:
        // "phone_login" blocks changing the phone, and "wx_login" blocks unbinding WeChat.
        App.getInstance().setUser(me);
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "app_login_type", loginType);
        return me;
    }

    /** Settings → bindings → phone → 更换绑定: check the old phone, then bind the new one with its code. */
    @Test
    public void changeTheBoundPhoneFromSettings() throws Exception {
        User me = weChatUser("wx-open-3", "13800000040");
        // The settings row starts the binding screen, so settle must pick up that started activity
        // rather than return the settings screen.
        screens.start(UserSettingsActivity.class).findViewById(R.id.rl_settings_account).performClick();
        Activity bindings = screens.settle();
        assertTrue(bindings.toString(), bindings instanceof AccountBindActivity);
        assertEquals("13800000040", ((TextView) bindings.findViewById(R.id.txt_phone_login_num)).getText().toString());
        assertEquals("已绑定", ((TextView) bindings.findViewById(R.id.txt_wx_login_type)).getText().toString());

        bindings.findViewById(R.id.rel_phone).performClick();
        // Settling first lets the phone row's dialog show before getLatestDialog reads it.
        screens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_change_bind).performClick();
        Activity verify = screens.settle();
        assertTrue(verify.toString(), verify instanceof PhoneNumberVerificationActivity);
        tap(verify.findViewById(R.id.btn_bind_send), "验证码已发送,请注意查收");
        // The code is read back from the server, so the send tap above must come first.
        type(verify, R.id.et_bind_code, server.smsCode("13800000040"));
        verify.findViewById(R.id.btn_bind_next).performClick();
        // settleOn keeps settling until the bind screen is on top, because it opens only after the
        // code check answers.
        Activity bind = (BindPhoneMumberActivity) screens.settleOn(BindPhoneMumberActivity.class);

        type(bind, R.id.edt_bind_phone, "13800000041");
        tap(bind.findViewById(R.id.btn_register_send_code), "验证码已发送,请注意查收");
        type(bind, R.id.edt_bind_code, server.smsCode("13800000041"));
        tap(bind.findViewById(R.id.btn_bind_next), "绑定成功");
        // Waits for the bind screen to finish, so the binding screen is on top again when the
        // asserts run.
        Screens.await("bound", bind::isFinishing);

        assertTrue(screens.top() instanceof AccountBindActivity);
        // Both the server's record and the in-app user must carry the new number.
        assertEquals("13800000041", server.user(me.getId()).get("tel").getAsString());
        assertEquals("13800000041", App.getInstance().getCurrentUser().getTel());
    }

    /** A phone user binds the WeChat of the sign-in stand-in, then unbinds it. */
    @Test
    public void bindAndUnbindWeChat() throws Exception {
        User me = signedIn(TestUsers.signUp(server, "13800000042", 1), "phone_login");
        Activity bindings = screens.start(AccountBindActivity.class);
        TextView weChat = bindings.findViewById(R.id.txt_wx_login_type);

        System.setProperty("fastcall.wxProfile", "{\"uid\":\"wx-open-4\",\"name\":\"小张\"}");
        tap(bindings.findViewById(R.id.rel_wx), "微信号绑定成功！");
        assertEquals("wx-open-4", server.user(me.getId()).get("opend_id").getAsString());
        assertEquals("已绑定", weChat.getText().toString());

        bindings.findViewById(R.id.rel_wx).performClick();
        screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.lin_lifted_bind), "微信号解除成功！");
        // Unbinding removes the opend_id field altogether rather than leaving it blank.
        assertFalse(server.user(me.getId()).has("opend_id"));
        assertEquals("", weChat.getText().toString());
    }

    @Test
    public void refusals() throws Exception {
        // a phone sign-in can't change its phone; another account's WeChat can't be bound
        call(api.weixinLogin("wx-open-5", "device", "小刘", "7"));
        User me = signedIn(TestUsers.signUp(server, "13800000043", 1), "phone_login");
        Activity bindings = screens.start(AccountBindActivity.class);
        tap(bindings.findViewById(R.id.rel_phone), "当前手机登录，不能操作");
        System.setProperty("fastcall.wxProfile", "{\"uid\":\"wx-open-5\",\"name\":\"小刘\"}");
        tap(bindings.findViewById(R.id.rel_wx), "该微信已绑定其他账号");
        assertFalse(server.user(me.getId()).has("opend_id"));

        // a WeChat sign-in can't unbind its WeChat; changing the phone needs the bound phone's code
        weChatUser("wx-open-6", "13800000044");
        bindings = screens.start(AccountBindActivity.class);
        tap(bindings.findViewById(R.id.rel_wx), "当前微信登录，不能解绑");
        bindings.findViewById(R.id.rel_phone).performClick();
        screens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_change_bind).performClick();
        Activity verify = screens.settle();
        // The verification screen accepts only the phone already bound to the account.
        type(verify, R.id.et_bind_phone, "13800000045");
        tap(verify.findViewById(R.id.btn_bind_send), "输入的手机号与注册时绑定的不符！");
        type(verify, R.id.et_bind_phone, "13800000044");
        tap(verify.findViewById(R.id.btn_bind_send), "验证码已发送,请注意查收");
        // This always picks a code that differs from the one sent: if the server sent 000000 it
        // types 111111, otherwise 000000.
        type(verify, R.id.et_bind_code, server.smsCode("13800000044").equals("000000") ? "111111" : "000000");
        tap(verify.findViewById(R.id.btn_bind_next), "验证码错误");
        assertTrue(screens.top() instanceof PhoneNumberVerificationActivity);
    }
}
