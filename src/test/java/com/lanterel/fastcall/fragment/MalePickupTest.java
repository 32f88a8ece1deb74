package com.lanterel.fastcall.fragment;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.SharedPrefUtils;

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
import org.robolectric.shadows.ShadowToast;

/** Lightning pair, the man's side: live goddesses two at a time, the refresh countdown, skipping one, calling one. */
@RunWith(RobolectricTestRunner.class)
public class MalePickupTest {

    private AppServer server;
    private ApiService api;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        // an IM connection an earlier test left would be kicked by this test's (which signs the app out)
        RongIMClient.getInstance().disconnect();
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // not under market review (what SplashActivity stores from marketOnOff)
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "is_tab_show", "yes");
    }

    @After
    public void tearDown() {
        screens.close();
        RongIMClient.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in with the code the server issued for this number, then picks the sex, and returns
     * the user from that last call.
     */
    private User signIn(String tel, int sex) throws Exception {
        call(api.getSmsCode(tel));
        User user = call(api.login(tel, server.smsCode(tel), 3, "device", "7")).data;
        return call(api.selectGender(user.getId(), sex)).data;
    }

    /** A certified goddess with her video price, live and waiting to be paired. */
    private User liveGoddess(String tel, int price) throws Exception {
        User goddess = signIn(tel, 2);
        server.certify(goddess.getId());
        // The price travels as a string under video_money.
        call(api.setChargingInfo(goddess.getId(), Collections.singletonMap("video_money", String.valueOf(price))));
        call(api.openWaitToPair(goddess.getId()));
        return goddess;
    }

    /** He signs in with 100 coins and opens the pair tab: its two players. */
    private PickupPlayFragment[] openPairTab() throws Exception {
        User man = signIn("13900000009", 1);
        // With 100 coins he can pay the 30-coin goddess but not the 500-coin one.
        server.credit(man.getId(), 100);
        // Fetched again after the credit, so the app's user carries the 100 coins and the IM token
        // used next.
        App.getInstance().setUser(call(api.getPersionOne(man.getId())).data);
        RongIMClient.connect(App.getInstance().getCurrentUser().getRongyuntoken(), null);
        FragmentActivity main = (FragmentActivity) screens.start(MainActivity.class);
        main.findViewById(R.id.main_footbar_pickup).performClick();
        screens.settle();
        // The players sit two levels down: MainActivity, then PickupMainFragment, then the
        // fragment in content_fl. play_fl_f is slot 0 and play_fl_s is slot 1.
        Fragment pickup = main.getSupportFragmentManager().findFragmentByTag(PickupMainFragment.class.getName())
                .getChildFragmentManager().findFragmentById(R.id.content_fl);
        return new PickupPlayFragment[]{
                (PickupPlayFragment) pickup.getChildFragmentManager().findFragmentById(R.id.play_fl_f),
                (PickupPlayFragment) pickup.getChildFragmentManager().findFragmentById(R.id.play_fl_s)};
    }

    /**
     * First waits for the player to hold this goddess, then for its surface to become visible.
     */
    private static void awaitShown(final PickupPlayFragment player, final User goddess) throws Exception {
        Screens.await(goddess.getNick_name() + " shown", () -> player.getUser() != null
                && player.getUser().getId().equals(goddess.getId()));
        // her stream plays: the player stand-in was given her play address and started
        Screens.await("her stream", () -> player.getView().findViewById(R.id.player_surface).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pairsRefreshAreSkippedAndCalled() throws Exception {
        final User first = liveGoddess("13900000001", 30);
        PickupPlayFragment[] players = openPairTab();
        awaitShown(players[0], first);

        // only one was live: the list is asked again when the 15 s countdown ends
        User second = liveGoddess("13900000002", 40);
        // Advancing the main looper by the whole countdown is what triggers the refetch. Nothing
        // is asked again before it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        awaitShown(players[0], second);

        // Skipping her brings the other live goddess into the same slot.
        players[0].getView().findViewById(R.id.close_img).performClick();
        awaitShown(players[0], first);

        players[0].getView().findViewById(R.id.girlsOutline).performClick();
        Activity callScreen = screens.settleOn(VoIPCallActivity.class);
        assertTrue(callScreen instanceof VoIPCallActivity);
        assertEquals(first.getId(), RongCallClient.getInstance().getCallSession().getTargetId());
        // The call is marked as coming from the pickup tab.
        assertEquals("type_from_pickup", RongCallClient.getInstance().getCallSession().getExtra());
        // Her answer starts the billing. The first minute of 30 leaves him 100 − 30 = 70, and she
        // is credited 15.
        RongCallClient.remoteAnswer();
        Screens.await("his first minute", () -> App.getInstance().getCurrentUser().getToken() == 70);
        assertEquals(15, server.user(first.getId()).get("capitalBalance").getAsInt());
        // button2 hangs up, so no call is left open for tearDown.
        callScreen.findViewById(android.R.id.button2).performClick();
        screens.settle();
    }

    @Test
    public void lateChoicesAndCallsHeCanNotPayAreRefused() throws Exception {
        User first = liveGoddess("13900000001", 30);
        User dear = liveGoddess("13900000002", 500);
        PickupPlayFragment[] players = openPairTab();
        awaitShown(players[0], first);
        awaitShown(players[1], dear);

        // She stops pairing after she is shown, so his tap on her is stale and is refused.
        call(api.closePairConn(first.getId()));
        players[0].getView().findViewById(R.id.girlsOutline).performClick();
        Screens.await("too late", () -> "手慢了一步，请重新选择其他女神！".equals(ShadowToast.getTextOfLatestToast()));

        // Her price of 500 is above his 100 coins. He is sent to the recharge page and no call
        // session starts.
        players[1].getView().findViewById(R.id.girlsOutline).performClick();
        Screens.await("balance", () -> "余额不足！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screens.settle() instanceof WebViewActivity);
        assertNull(RongCallClient.getInstance().getCallSession());
    }
}
