/*
 * A Robolectric test sets up a man and a certified goddess on a fresh AppServer and signs the man
 * in the way the main screen would: App user, IM current user and connection. It then opens the
 * call summary with the extras the call screen hands over. From the summary it follows and
 * unfollows her and sends the first catalogue gift, checking the server's fan count, both balances
 * and the IM message. The IM connection is disconnected at the start and at the end, so no
 * connection carries over between tests.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.util.Arrays;
import java.util.Collections;

import com.mellanix.im.ImClient;
import com.mellanix.im.MessageManager;
import com.mellanix.model.SentStatus;
import com.mellanix.model.UserEntity;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a call: what it took, following her and a gift. */
@RunWith(RobolectricTestRunner.class)
public class MessageCallFinishActivityTest {

    @Test
    public void summaryShowsTheCallThenFollowsAndSendsAGift() throws Exception {
        // an IM connection an earlier test left would be kicked by this test's (which signs the app out)
        RongIMClient.getInstance().disconnect();
        AppServer server = AppServer.start();
        ApiService api = RetrofitClient.getInstance().getApiService();
        User goddess = TestUsers.signUp(server, "13900000001", 2);
        server.certify(goddess.getId());
        // Her video rate of 30 per minute is what the summary charges.
        call(api.setChargingInfo(goddess.getId(), Collections.singletonMap("video_money", "30")));
        User man = TestUsers.signUp(server, "13900000002", 1);
        server.credit(man.getId(), 100);
        // The user is fetched again after the credit, so the user held by App carries the balance
        // of 100 that the gift check starts from.
        man = call(api.getPersionOne(man.getId())).data;
        App.getInstance().setUser(man);
        // signed in on this device as MainActivity does it: his message store and IM connection
        ImClient.getInstance().setCurrentUser(new UserEntity(man.getId(), man.getNick_name(), man.getPhoto(), 1, 0));
        RongIMClient.connect(man.getRongyuntoken(), null);

        // what the call screen's handler hands over: her profile as he sees it, 2 min 5 s, he hung up, video
        User her = call(api.getOtherPersionInfo(man.getId(), goddess.getId(), 0)).data;
        Screens screens = new Screens();
        // 125 seconds count as 3 started minutes, so at 30 per minute the summary reads 3 minutes
        // and 90 spent.
        Activity summary = screens.start(new Intent(RuntimeEnvironment.getApplication(), MessageCallFinishActivity.class)
                .putExtra("userInfo", her).putExtra("keyCallTime", 125L)
                .putExtra("keyCallReason", RongCallCommon.CallDisconnectedReason.HANGUP.getValue())
                .putExtra("keyCallType", RongCallCommon.CallMediaType.VIDEO.getValue()));
        assertTrue(Screens.visibleTexts(summary).containsAll(Arrays.asList("通话已结束", "本次通话3分钟，消费90金豆", "关注她")));

        TextView follow = summary.findViewById(R.id.rc_voip_follow);
        follow.performClick();
        Screens.await("followed", () -> follow.getText().toString().equals("已关注"));
        // Each tap toggles the follow state, taking her fan count to 1 and then back to 0.
        assertEquals(1, server.user(goddess.getId()).get("fanssize").getAsInt());
        follow.performClick();
        Screens.await("unfollowed", () -> follow.getText().toString().equals("关注她"));
        assertEquals(0, server.user(goddess.getId()).get("fanssize").getAsInt());

        summary.findViewById(R.id.rc_voip_call_gift).performClick();
        Screens.await("gift list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the first gift of the catalogue is chosen
        final int price = App.getInstance().getGiftList().get(0).getPrice();
        // The gift list shows his balance of 100.
        assertTrue(Screens.visibleTexts(gifts.getContentView()).contains("100"));
        gifts.getContentView().findViewById(R.id.send_gift_tv).performClick();
        // Sending takes the price from his local and server balance, and she is credited half,
        // rounded down by integer division. For example, a price of 15 leaves him 85 and gives her
        // 7.
        Screens.await("gift sent", () -> App.getInstance().getCurrentUser().getToken() == 100 - price);
        // Idling lets the queued main-looper work finish before the server balances and the
        // message history are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100 - price, server.user(man.getId()).get("token").getAsInt());
        assertEquals(price / 2, server.user(goddess.getId()).get("capitalBalance").getAsInt());
        // the gift goes to her as a message too
        assertEquals(SentStatus.SENT.getValue(), MessageManager.getInstance().getHistory(goddess.getId(), 0).get(0).getSendStatus());
        // Disconnecting at the end, then idling, leaves no connection for the next test.
        RongIMClient.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
