package com.lanterel.fastcall.utils.call;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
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
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

import java.time.Duration;
import java.util.Collections;

import io.rong.callkit.VoIPCallActivity;
import io.rong.calllib.RongCallClient;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A man calls a goddess from her page: the call screen, the minutes charged, the summary. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private AppServer server;
    private ApiService api;
    private User goddess;
    private User man;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        goddess = signIn("13900000001", 2);
        server.certify(goddess.getId());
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

    /** The man signs in on this device with coins, connected to the IM. */
    private void manWith(int coins) throws Exception {
        server.addCoins(man.getId(), coins);
        App.getInstance().setUser(call(api.getPersionOne(man.getId())).data);
        RongIMClient.connect(App.getInstance().getCurrentUser().getRongyuntoken(), null);
    }

    private int coins(User user) {
        return server.user(user.getId()).get("token").getAsInt();
    }

    /** Runs the main looper without moving its clock until the app's requests have brought the balance there. */
    private void awaitCoins(User user, int expected) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (coins(user) != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(expected, coins(user));
    }

    private Activity callFromHerPage(Screens screens) throws Exception {
        Activity page = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", goddess.getId()));
        page.findViewById(R.id.rl_user_video).performClick();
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
        awaitCoins(man, 70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitCoins(man, 40);
        assertEquals(60, coins(goddess));

        callScreen.findViewById(android.R.id.button2).performClick();
        Activity summary = screens.settle();
        assertTrue(summary instanceof MessageCallFinishActivity);
        assertTrue(Screens.visibleTexts(summary).toString(), Screens.visibleTexts(summary).containsAll(
                java.util.Arrays.asList("通话已结束", "本次通话2分钟，消费60金豆")));
        assertEquals(40, App.getInstance().getCurrentUser().getToken());
    }
}
