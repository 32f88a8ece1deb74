package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.activity.ScreenWait.tap;
import static com.lanterel.fastcall.activity.ScreenWait.type;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.Aliacount;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Alipay account for withdrawals, bound after checking the phone (PhoneNumberVerificationActivity "withdraw"). */
@RunWith(RobolectricTestRunner.class)
public class UserBindSecondActivityTest {

    @Test
    public void bindTheWithdrawAccountAfterThePhoneCode() throws Exception {
        AppServer server = AppServer.start();
        ApiService api = RetrofitClient.getInstance().getApiService();
        User me = EveryScreenTest.signIn(server, api, "13800000050", 2);
        App.getInstance().setUser(me);
        final Screens screens = new Screens();
        Activity verify = screens.start(new Intent(RuntimeEnvironment.getApplication(),
                PhoneNumberVerificationActivity.class).putExtra("Bundle_verification", "withdraw"));
        tap(screens, verify.findViewById(R.id.btn_bind_send), "验证码已发送,请注意查收");
        type(verify, R.id.et_bind_code, server.smsCode("13800000050"));
        verify.findViewById(R.id.btn_bind_next).performClick();
        Activity page = ScreenWait.until(screens, () -> screens.top() instanceof UserBindSecondActivity);

        tap(screens, page.findViewById(R.id.btn_bind_submit), "支付宝账号不能为空");
        type(page, R.id.et_bind_account, "me@example.com");
        tap(screens, page.findViewById(R.id.btn_bind_submit), "真实姓名不能为空");
        assertNull(call(api.getAliAccount(me.getId())).data.getAccount());

        type(page, R.id.et_bind_name, "张三");
        tap(screens, page.findViewById(R.id.btn_bind_submit), "绑定成功");
        Aliacount account = call(api.getAliAccount(me.getId())).data;
        assertEquals("me@example.com", account.getAccount());
        assertEquals("张三", account.getRealname());
        assertTrue(page.isFinishing());
    }
}
