/*
 * Tests giving gifts to a goddess against AppServer, with men funded through CoinUsers. Gifts are
 * given from the mall, from her received-gift list, and from the offer that appears after swiping
 * past her photos. Each path ends in a gift dialog whose positive button giveButton finds by
 * fragment tag. The tests then compare the giver's coins, her capitalBalance or present_count, and
 * the toast or recharge prompt. The last test calls GiftApi directly to show that the server
 * refuses an order larger than the balance.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.Calls;
import com.lanterel.fastcall.network.api.GiftApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void aGiftFromTheMallMovesTheCoinsAndSendsTheGiftMessage() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000011");
        User me = CoinUsers.man(server, "13900000012", 100);
        ImLoginManager.getInstance().login(me, null);
        Activity detail = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", goddess.getId()));

        CoinUsers.tap(detail.findViewById(R.id.rl_gift));
        Activity mall = screens.settle();
        assertTrue(mall instanceof GiftMallActivity);
        CoinUsers.tapItem((RecyclerView) mall.findViewById(R.id.recycleView), 3);   // 么么哒, 30 coins
        screens.settle();
        giveButton(mall).performClick();
        screens.settle();

        // 100 - 30 = 70, both on the server and in App's current user, and she is credited 15,
        // half the price.
        assertEquals(70, server.user(me.getId()).get("token").getAsInt());
        assertEquals(70, App.getInstance().getCurrentUser().getToken());
        assertEquals(15, server.user(goddess.getId()).get("capitalBalance").getAsInt());
        assertEquals("女神已经收到您的礼物", ShadowToast.getTextOfLatestToast());
        assertTrue("the gift message went out, the mall closes", mall.isFinishing());
    }

    @Test
    public void tooFewCoinsBringTheRechargePromptAndAPeerWhoBlackedMeGetsNoGift() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000021");
        // 20 coins are less than the 30 the chosen gift costs, so giving opens the recharge prompt
        // instead of sending.
        User me = CoinUsers.man(server, "13900000022", 20);
        Activity mall = screens.start(new Intent(RuntimeEnvironment.getApplication(), GiftMallActivity.class)
                .putExtra("userInfo", call(TestUsers.api().getOtherPersionInfo(me.getId(), goddess.getId(), 1)).data));

        CoinUsers.tapItem((RecyclerView) mall.findViewById(R.id.recycleView), 3);   // 30 coins
        screens.settle();
        giveButton(mall).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您当前的帐号余额不足", ((TextView) prompt.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Its positive button opens the recharge page in WebViewActivity with my id appended as
        // accountId.
        prompt.findViewById(R.id.btn_dialog_positive).performClick();
        Activity store = screens.settle();
        assertTrue(store instanceof WebViewActivity);
        assertEquals(AppConstants.getRechargeUrl() + "?accountId=" + me.getId(),
                shadowOf((WebView) store.findViewById(R.id.webView)).getLastLoadedUrl());
        store.finish();

        // Now she has blacked me: giving is refused with a toast, my 20 coins are untouched and
        // she records no present.
        call(TestUsers.api().addBlack(goddess.getId(), me.getId()));
        mall = screens.start(new Intent(RuntimeEnvironment.getApplication(), GiftMallActivity.class)
                .putExtra("userInfo", call(TestUsers.api().getOtherPersionInfo(me.getId(), goddess.getId(), 1)).data));
        CoinUsers.tapItem((RecyclerView) mall.findViewById(R.id.recycleView), 0);   // 10 coins
        screens.settle();
        giveButton(mall).performClick();
        screens.settle();
        assertEquals("她在你的黑名单中，取消拉黑后才能继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(20, server.user(me.getId()).get("token").getAsInt());
        assertEquals(0, server.user(goddess.getId()).get("present_count").getAsInt());
    }

    @Test
    public void aGiftSheReceivedIsGivenAgainFromHerPageForItsPrice() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000151");
        User fan = CoinUsers.man(server, "13900000152", 100);
        // The fan's direct gift "33" gives her a received list with one entry, the 30-coin gift
        // tapped below.
        call(GiftApi.sendGift(fan.getId(), goddess.getId(), "33", "o1", 1));
        // 31 coins buy that gift once and leave 1: present_count becomes 2 (the fan's gift and
        // mine), and a retry shows the prompt with the balance still at 1.
        User me = CoinUsers.man(server, "13900000153", 31);
        Activity detail = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", goddess.getId()));

        RecyclerView received = detail.findViewById(R.id.recy_receive_gift);
        CoinUsers.tapItem(received, 0);   // 么么哒, 30 coins
        screens.settle();
        CoinUsers.tap(giveButton(detail, "UserDetailGiftGiveDialog"));
        screens.settle();
        assertEquals("女神已经收到您的礼物", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.user(me.getId()).get("token").getAsInt());
        assertEquals(2, server.user(goddess.getId()).get("present_count").getAsInt());

        CoinUsers.tapItem(received, 0);
        screens.settle();
        CoinUsers.tap(giveButton(detail, "UserDetailGiftGiveDialog"));
        assertEquals("您当前的帐号余额不足",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(1, server.user(me.getId()).get("token").getAsInt());
    }

    @Test
    public void swipingPastHerLastPhotoOffersTheGiftThatOpensDoors() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000161");
        call(TestUsers.api().updateImState(goddess.getId(), "1", ""));   // she is online and free
        User me = CoinUsers.man(server, "13900000162", 100);
        Activity detail = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", goddess.getId()));

        ViewGroup banner = detail.findViewById(R.id.banner_user_img);
        // Finds the ViewPager among the banner's children; if there is none, photos stays null and
        // the fake drag throws NullPointerException.
        ViewPager photos = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                photos = (ViewPager) banner.getChildAt(i);
            }
        }
        photos.beginFakeDrag();   // past her only photo
        photos.endFakeDrag();
        screens.settle();
        // The offer appears as a DialogFragment tagged UserDetailDialog.
        DialogFragment offer = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("UserDetailDialog");
        assertEquals("礼物可是撩女神的敲门砖哦",
                ((TextView) offer.getDialog().findViewById(R.id.textView_title)).getText().toString());
        CoinUsers.tap(offer.getDialog().findViewById(R.id.textView_right));   // 送给她: 么么哒, 30 coins
        screens.settle();
        assertEquals("女神已经收到您的礼物", ShadowToast.getTextOfLatestToast());
        assertEquals(70, server.user(me.getId()).get("token").getAsInt());
        assertEquals(1, server.user(goddess.getId()).get("present_count").getAsInt());
    }

    @Test
    public void theServerRefusesAGiftTheBalanceCannotPay() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000031");
        User me = CoinUsers.man(server, "13900000032", 50);
        // Two of gift "33" cost 2 x 30 = 60 against a balance of 50, so the error is "-1 余额不足" and
        // nothing is debited.
        Calls.Result<GiftSendResp> refused = call(GiftApi.sendGift(me.getId(), goddess.getId(), "33", "order", 2));
        assertEquals("-1 余额不足", refused.error);
        assertEquals(50, server.user(me.getId()).get("token").getAsInt());
    }

    /**
     * The mall's dialog uses the tag GiftGiveDialog; the received-gift path on her page passes
     * UserDetailGiftGiveDialog instead.
     */
    private static android.view.View giveButton(Activity mall) {
        return giveButton(mall, "GiftGiveDialog");
    }

    /**
     * Looks up the DialogFragment by tag and returns its positive button; if nothing has that tag,
     * the lookup yields null and getDialog throws NullPointerException.
     */
    private static android.view.View giveButton(Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        return dialog.getDialog().findViewById(R.id.btn_dialog_positive);
    }
}
