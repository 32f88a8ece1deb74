/*
 * Runs a goddess's withdrawal end to end against an in-process AppServer. A fan's gifts through
 * GiftApi give her income, and the app is handed her refreshed profile. From the statement screen
 * she opens the records screen and binds a payout account after SMS verification, then applies to
 * withdraw with a second SMS code. The test checks the minimum amount, clamping to the balance and
 * a wrong code. It then checks a successful application, the server balance before and after, a
 * refused second application and the coin count on her personal tab.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.api.GiftApi;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void aGoddessBindsAlipayAndWithdrawsHerIncomeWithAnSmsCode() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000131");
        User fan = CoinUsers.man(server, "13900000132", 30000);
        call(GiftApi.sendGift(fan.getId(), goddess.getId(), "3", "o1", 40));   // 20800 coins: 104 CNY for her
        call(GiftApi.sendGift(fan.getId(), goddess.getId(), "1", "o2", 3));    // 30 coins: 0.15 CNY
        // Her profile is reloaded from the server after the gifts, so the app's current user
        // carries the new balance.
        App.getInstance().setUser(call(TestUsers.api().getPersionOne(goddess.getId())).data);
        Activity statement = screens.start(UserStatementActivity.class);

        CoinUsers.tap(statement.findViewById(R.id.txt_toolbar_right));
        Activity records = screens.settle();
        // A new goddess has no payout account, so the records screen shows the unbound label.
        assertEquals("未绑定", text(records, R.id.tv_bind_alipay_account));
        CoinUsers.tap(records.findViewById(R.id.tv_bind_alipay_account));
        Activity verify = screens.settle();
        assertTrue(verify instanceof PhoneNumberVerificationActivity);
        CoinUsers.tap(verify.findViewById(R.id.btn_bind_send));
        screens.settle();
        ((EditText) verify.findViewById(R.id.et_bind_code)).setText(server.smsCode(goddess.getTel()));
        CoinUsers.tap(verify.findViewById(R.id.btn_bind_next));
        Activity bind = screens.settle();
        assertTrue(bind instanceof UserBindSecondActivity);
        ((EditText) bind.findViewById(R.id.et_bind_account)).setText("goddess@alipay.example");
        ((EditText) bind.findViewById(R.id.et_bind_name)).setText("王小美");
        CoinUsers.tap(bind.findViewById(R.id.btn_bind_submit));
        screens.settle();
        // The records screen, still alive under the bind flow, shows the bound account once
        // submission settles.
        assertEquals("goddess@alipay.example", text(records, R.id.tv_bind_alipay_account));

        CoinUsers.tap(records.findViewById(R.id.btn_withdraw_apply));
        Activity withdraw = screens.settle();
        // 104 from the first gifts plus 0.15 from the second shows as ￥104.15.
        assertEquals("￥104.15", text(withdraw, R.id.tv_withdraw_balance));
        EditText money = withdraw.findViewById(R.id.et_withdraw_money);
        // 99 is below the 100 minimum, so the send button only toasts.
        money.setText("99");
        CoinUsers.tap(withdraw.findViewById(R.id.btn_withdraw_send));
        assertEquals("提现金额不满100元，无法进行提现操作~", ShadowToast.getTextOfLatestToast());
        money.setText("500");
        // Typing 500 is cut back to the whole amount available: 104.15 becomes "104".
        assertEquals("104", money.getText().toString());
        CoinUsers.tap(withdraw.findViewById(R.id.btn_withdraw_send));
        screens.settle();
        // The code is read back after the send button has requested it for her phone.
        String code = server.smsCode(goddess.getTel());
        ((EditText) withdraw.findViewById(R.id.et_withdraw_code)).setText(code.equals("000000") ? "111111" : "000000");
        CoinUsers.tap(withdraw.findViewById(R.id.btn_withdraw));
        screens.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The server keeps the balance as 10415, hundredths of the displayed ￥104.15, and a wrong
        // code leaves it unchanged.
        assertEquals(10415, server.user(goddess.getId()).get("capitalBalance").getAsInt());

        ((EditText) withdraw.findViewById(R.id.et_withdraw_code)).setText(code);
        CoinUsers.tap(withdraw.findViewById(R.id.btn_withdraw));
        screens.settle();
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());
        // 10415 - 10400 for the 104 withdrawn leaves 15.
        assertEquals(15, server.user(goddess.getId()).get("capitalBalance").getAsInt());
        List<String> texts = Screens.visibleTexts(records);
        assertTrue(texts.toString(), texts.contains("申请金额104.0") && texts.contains("申请中"));
        // With only 0.15 left, a direct API application for 100 is refused.
        assertEquals("100202 可提现金额不足", call(TestUsers.api().applyWithdraw(goddess.getId(), "100")).error);

        // her "我的" shows the coins she has left
        Activity main = screens.start(MainActivity.class);
        CoinUsers.tap(main.findViewById(R.id.main_footbar_personal));
        screens.settle();
        assertEquals("15", text(main, R.id.tx_item_me_goldenBeans));
    }

    /**
     * Reads a TextView's current text from the given activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
