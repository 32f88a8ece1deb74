package com.lanterel.fastcall.utils.call;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MessageCallFinishActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import io.rong.callkit.VoIPCallActivity;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A man calls a goddess from her page: the call screen, the minutes charged, the summary. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private AppServer server;
    private ApiService api;
    private User goddess;
    private User man;

    @Before
    public void setUp() throws Exception {
        // an IM connection an earlier test left would be kicked by this test's (which signs the app out)
        RongIMClient.getInstance().disconnect();
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        goddess = signIn("13900000001", 2);
        server.certify(goddess.getId());
        // Video costs 30 coins a minute, so the balances asserted below change in steps of 30.
        call(api.setChargingInfo(goddess.getId(), Collections.singletonMap("video_money", "30")));
        man = signIn("13900000002", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RongIMClient.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private User signIn(String tel, int sex) throws Exception {
        call(api.getSmsCode(tel));
        User user = call(api.login(tel, server.smsCode(tel), 3, "device", "7")).data;
        return call(api.selectGender(user.getId(), sex)).data;
    }

    /** The man signs in on this device with coins, connected to the IM (his message store opened), as the app does. */
    private void manWith(int coins) throws Exception {
        server.credit(man.getId(), coins);
        App.getInstance().setUser(call(api.getPersionOne(man.getId())).data);
        ImLoginManager.getInstance().login(App.getInstance().getCurrentUser(), null);
    }

    private int coins(User user) {
        return server.user(user.getId()).get("token").getAsInt();
    }

    /** Her income from what was spent on her (fen). */
    private int income(User goddess) {
        return server.user(goddess.getId()).get("capitalBalance").getAsInt();
    }

    private void awaitCoins(final User user, final int expected) throws Exception {
        Screens.await(expected + " coins", () -> coins(user) == expected);
    }

    private Activity callFromHerPage(Screens screens) throws Exception {
        final Activity page = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", goddess.getId()));
        // Her page loads from the server, so the test waits for her nickname before clicking.
        Screens.await("her page", () -> Screens.visibleTexts(page).contains(goddess.getNick_name()));
        Screens.click(page.findViewById(R.id.rl_user_video));
        return screens.settle();
    }

    @Test
    public void videoCallIsChargedByTheMinuteAndSummedUp() throws Exception {
        manWith(100);
        Screens screens = new Screens();
        Activity callScreen = callFromHerPage(screens);
        assertTrue(callScreen instanceof VoIPCallActivity);
        assertEquals(goddess.getId(), RongCallClient.getInstance().getCallSession().getTargetId());

        RongCallClient.remoteAnswer();
        // The first minute is charged when the call is answered: 100 - 30 = 70.
        awaitCoins(man, 70);
        // Idling past the next minute mark triggers the second charge: 70 - 30 = 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitCoins(man, 40);
        // She is expected to earn 30 from the 60 coins spent on her.
        assertEquals(30, income(goddess));

        callScreen.findViewById(android.R.id.button2).performClick();
        Activity summary = screens.settleOn(MessageCallFinishActivity.class);
        assertTrue(summary instanceof MessageCallFinishActivity);
        assertTrue(Screens.visibleTexts(summary).toString(), Screens.visibleTexts(summary).containsAll(
                Arrays.asList("通话已结束", "本次通话2分钟，消费60金豆")));
        // The balance held by the app must follow the server's balance of 40.
        assertEquals(40, App.getInstance().getCurrentUser().getToken());
    }

    @Test
    public void callsTheBalanceOrTheGoddessCanNotTakeAreRefused() throws Exception {
        // Voice costs 5, which is within the man's 10 coins. The voice refusal below therefore
        // comes from her setting, not from the balance.
        call(api.setChargingInfo(goddess.getId(), Collections.singletonMap("voice_money", "5")));
        manWith(10);
        Screens screens = new Screens();
        Activity page = callFromHerPage(screens);
        // Video at 30 exceeds his 10 coins, so no call screen opens and her page stays on top.
        assertEquals(page, screens.top());
        assertNull(RongCallClient.getInstance().getCallSession());
        assertTrue(Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的余额不足，请先充值"));

        // she switches voice calls off while he is on her page: the order of the call is refused, the call hangs up
        call(api.allowedToAnswer(goddess.getId(), 2, 0, 0));
        Screens.click(page.findViewById(R.id.rl_user_voice));
        assertTrue(screens.settle() instanceof VoIPCallActivity);
        RongCallClient.remoteAnswer();
        Activity summary = screens.settleOn(MessageCallFinishActivity.class);
        assertEquals("对方不开启语音", ShadowToast.getTextOfLatestToast());
        assertNull(RongCallClient.getInstance().getCallSession());
        assertTrue(summary instanceof MessageCallFinishActivity);
    }

    @Test
    public void balanceRunningOutWarnsThenEndsTheCallWithARechargePrompt() throws Exception {
        manWith(50);
        Screens screens = new Screens();
        callFromHerPage(screens);
        RongCallClient.remoteAnswer();
        // Answering charges 30 of the 50 coins. The remaining 20 do not cover another minute,
        // hence the warning.
        awaitCoins(man, 20);
        Screens.await("warning", () -> "余额不足，通话将在一分钟内结束，请及时充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额不足，通话将在一分钟内结束，请及时充值", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Activity summary = screens.settleOn(MessageCallFinishActivity.class);
        assertNull(RongCallClient.getInstance().getCallSession());
        assertTrue(summary instanceof MessageCallFinishActivity);
        // The call ends without a second charge: 20 coins remain, and she earns 15 from the 30
        // spent.
        assertEquals(20, coins(man));
        assertEquals(15, income(goddess));
        assertTrue(Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的余额不足，请先充值"));
    }

    @Test
    public void incomingCallRingsAndIsAnswered() throws Exception {
        // The goddess is the signed-in user here, so the call comes in to her.
        App.getInstance().setUser(call(api.getPersionOne(goddess.getId())).data);
        RongIMClient.connect(App.getInstance().getCurrentUser().getRongyuntoken(), null);
        Screens screens = new Screens();

        RongCallClient.remoteCall(man.getId(), RongCallCommon.CallMediaType.VIDEO, "");
        Activity callScreen = screens.settle();
        assertTrue(Screens.visibleTexts(callScreen).containsAll(Arrays.asList(man.getId(), "邀请你视频通话", "接听")));
        callScreen.findViewById(android.R.id.button1).performClick();
        screens.settle();
        assertTrue(Screens.visibleTexts(callScreen).contains("通话中"));

        RongCallClient.remoteHangUp();
        Activity summary = screens.settleOn(MessageCallFinishActivity.class);
        assertTrue(summary instanceof MessageCallFinishActivity);
        assertTrue(Screens.visibleTexts(summary).contains("对方已挂断"));
    }
}
