/*
 * Checks sending gifts from the chat screen's gift panel. A man funded with 100 coins sends two
 * roses, and the test verifies the server balance, the balance shown in the panel and the newest
 * message in the chat list. A second send of nine roses must be refused with a top-up prompt and
 * leave the balance unchanged.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.adapter.MessageDetailAdapter;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.model.User;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.SentStatus;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatGiftTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void aGiftFromTheChatPanelIsPaidAndGoesOutAsAMessageButNotBeyondTheBalance() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000041");
        User me = CoinUsers.man(server, "13900000042", 100);
        ImLoginManager.getInstance().login(me, null);
        // The chat gets the goddess's profile as the server returns it for me, passed under
        // "userInfo".
        Activity chat = screens.start(new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("userInfo", call(TestUsers.api().getOtherPersionInfo(me.getId(), goddess.getId(), 1)).data));

        CoinUsers.tap(chat.findViewById(R.id.img_gift));
        CoinUsers.tap(chat.findViewById(R.id.gift_add));   // 2 x 玫瑰, 10 coins each
        CoinUsers.tap(chat.findViewById(R.id.send_gift_tv));
        screens.settle();

        // 100 - 2 x 10 = 80; the server debits the price, and the panel's tv_money shows the same
        // figure.
        assertEquals(80, server.user(me.getId()).get("token").getAsInt());
        assertEquals("80", ((TextView) chat.findViewById(R.id.tv_money)).getText().toString());
        List<MessageEntity> messages = ((MessageDetailAdapter) ((RecyclerView) chat.findViewById(R.id.recycleView))
                .getAdapter()).getData();
        MessageEntity gift = messages.get(messages.size() - 1);
        assertTrue(gift.getContent(), gift.getContent().contains("玫瑰"));
        // The newest list entry is the gift message; its content names the gift and its send
        // status must be SENT.
        assertEquals(SentStatus.SENT.getValue(), gift.getSendStatus());

        ((EditText) chat.findViewById(R.id.gift_num_text)).setText("9");
        // Nine roses cost 90, more than the 80 left, so the dialog shows the insufficient-balance
        // prompt and the server balance stays at 80.
        CoinUsers.tap(chat.findViewById(R.id.send_gift_tv));
        screens.settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您的余额不足，请先充值", ((TextView) prompt.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals(80, server.user(me.getId()).get("token").getAsInt());
    }
}
