/*
 * Robolectric tests that drive two recharge flows against an AppServer started in each test: the
 * H5 store opened from the My tab, and the first-charge offer dialog shown when a private video
 * ends. In each test the first payment is expected to leave the order unpaid and the balance
 * unchanged. Only after `PayTask.answerNextPayments("9000")` is a payment expected to credit coins
 * on the server and on screen. The helpers open the store, call the page's "android" JavaScript
 * bridge directly with an order fetched from the API, and poll for the pay result, because payment
 * finishes on another thread.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.AppServer;

import com.alipay.sdk.app.PayTask;
import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.WebAppInterface;
import com.lanterel.fastcall.model.PayAliInfo;
import com.lanterel.fastcall.model.User;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Each test gets its own instance, and tearDown closes it after the test.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
        // Sets the stubbed PayTask back to "6001", so the first payment in the next test stays
        // unpaid until that test asks for "9000" itself.
        PayTask.answerNextPayments("6001");
    }

    @Test
    public void theH5StoreOrdersOnTheServerAndOnlyAPaidOrderCreditsTheCoins() throws Exception {
        AppServer server = AppServer.start();
        // The last argument is 0 here, and the My tab checked just below reads "0".
        User me = CoinUsers.man(server, "13900000071", 0);
        Activity main = screens.start(MainActivity.class);
        CoinUsers.tap(main.findViewById(R.id.main_footbar_personal));
        screens.settle();
        assertEquals("0", ((TextView) main.findViewById(R.id.txt_me_money)).getText().toString());

        WebView page = openStore(screens, main);
        String url = shadowOf(page).getLastLoadedUrl();
        // The store URL is the recharge URL with the signed-in user's id as accountId, for example
        // "?accountId=" followed by that id.
        assertEquals(AppConstants.getRechargeUrl() + "?accountId=" + me.getId(), url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter matches only at the start of input, so Scanner returns the whole
            // page body as one token.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // The page must offer the 30 CNY item and call the bridge's pay with an aliAppPay order,
        // which is what the two calls below reproduce.
        assertTrue(html.contains("data-amount=\"30\"") && html.contains("android.pay(") && html.contains("aliAppPay"));

        // what the page's script does when the user taps "3000金豆 ￥30" and pays with Alipay
        PayAliInfo order = call(TestUsers.api().aliAppPay(me.getId(), 30, "4", "1")).data;
        // The arguments 30, "4" and "1" are passed exactly as the page script would send them.
        payThroughTheBridge(page, order);
        // The store activity finishes after a failed payment too, but the token count stays 0 and
        // the order stays "unpaid".
        assertTrue(((Activity) page.getContext()).isFinishing());
        assertEquals(0, server.user(me.getId()).get("token").getAsInt());
        assertEquals("unpaid", server.orderState(outTradeNo(order)));

        PayTask.answerNextPayments("9000");
        // A fresh store page is needed, because the first one has finished.
        page = openStore(screens, main);
        order = call(TestUsers.api().aliAppPay(me.getId(), 30, "4", "1")).data;
        payThroughTheBridge(page, order);
        assertEquals("paid", server.orderState(outTradeNo(order)));
        // The paid 30 CNY order credits 3000 tokens on the server before the app screen is
        // checked.
        assertEquals(3000, server.user(me.getId()).get("token").getAsInt());
        main = screens.start(MainActivity.class);   // back on the My page
        CoinUsers.tap(main.findViewById(R.id.main_footbar_personal));
        screens.settle();
        assertEquals("3000", ((TextView) main.findViewById(R.id.txt_me_money)).getText().toString());
    }

    @Test
    public void theFirstChargeOfferAtAPrivateVideosEndCreditsItsPackageOnlyWhenPaid() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000081");
        String id = CoinUsers.video(server, goddess, 3);
        User me = CoinUsers.man(server, "13900000082", 0);
        // The path returned by getVideoOne is passed to the player together with the video id.
        String url = call(TestUsers.api().getVideoOne(me.getId(), id)).data.getPath();
        Activity player = screens.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivityNew.class)
                .putExtra(VideoPlayActivityNew.EXTRA_VIDEO_ID, id).putExtra(VideoPlayActivityNew.EXTRA_VIDEO_URL, url));
        SurfaceView surface = player.findViewById(R.id.player_surface);
        // Robolectric's fake surface holder only records callbacks, so the test raises
        // surfaceCreated on each one to let the player attach to the surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        screens.settle();
        // Ending playback on the stubbed players is what brings up the first-charge offer checked
        // next.
        PLMediaPlayer.completeAll();
        screens.settle();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("首充任意金额解锁私密视频", ((TextView) offer.findViewById(R.id.textView_title)).getText().toString());
        CoinUsers.tap(offer.findViewById(R.id.recharge_left));   // 10 CNY for 1000 coins, Alipay
        // A failed pay shows the recharge_fail dialog and credits nothing, either in the app's
        // user or on the server.
        assertEquals(player.getString(R.string.recharge_fail), titleOfNextDialog(offer));
        assertEquals(0, App.getInstance().getCurrentUser().getToken());
        assertEquals(0, server.user(me.getId()).get("token").getAsInt());

        PayTask.answerNextPayments("9000");
        // The failure dialog is kept so that titleOfNextDialog waits for a newer dialog, not the
        // one already showing.
        Dialog failed = ShadowDialog.getLatestDialog();
        CoinUsers.tap(offer.findViewById(R.id.recharge_left));
        assertEquals(player.getString(R.string.recharge_succ), titleOfNextDialog(failed));
        assertEquals(1000, App.getInstance().getCurrentUser().getToken());
        assertEquals(1000, server.user(me.getId()).get("token").getAsInt());
        // After a paid first charge, getVideoOne reports isVip as 1 for this user and video.
        assertEquals(1, call(TestUsers.api().getVideoOne(me.getId(), id)).data.getIsVip());

        CoinUsers.tap(offer.findViewById(R.id.change_paytype));   // WeChat: its H5 pay page needs the WeChat app
        CoinUsers.tap(offer.findViewById(R.id.recharge_right));
        // The WeChat path starts an activity whose "url" extra is the pay page. The intent is only
        // captured here and is started by hand just below.
        Intent wxPay = waitForStartedActivity();
        assertTrue(wxPay.getStringExtra("url").startsWith("https://wx.tenpay.com/"));
        screens.start(wxPay);
        assertEquals("请先下载微信客户端", ShadowToast.getTextOfLatestToast());
        // The WeChat attempt ends at the toast and leaves the balance at 1000.
        assertEquals(1000, server.user(me.getId()).get("token").getAsInt());
    }

    private static Intent waitForStartedActivity() throws Exception {
        // Polls with peek so the queued intent is not consumed while waiting, then takes it.
        Screens.await("an activity started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the pay result's dialog (PayHelper pays on a thread of its own). */
    private static String titleOfNextDialog(Dialog before) throws Exception {
        // Compares by identity, so any dialog other than the one passed in counts as the result.
        Screens.await("the pay result", () -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    private static WebView openStore(Screens screens, Activity main) throws Exception {
        CoinUsers.tap(main.findViewById(R.id.txt_go_Recharge));
        // settle returns the activity now on top, which must be the store.
        Activity store = screens.settle();
        assertTrue(store instanceof WebViewActivity);
        return store.findViewById(R.id.webView);
    }

    private static void payThroughTheBridge(WebView page, PayAliInfo order) throws Exception {
        // "android" is the name the page script calls the bridge by.
        WebAppInterface android = (WebAppInterface) shadowOf(page).getJavascriptInterface("android");
        // Builds the JSON the page would pass; orderStr is inserted as is between quotes.
        android.pay("{\"orderStr\":\"" + order.orderStr + "\"}");
        Activity store = (Activity) page.getContext();
        // The store finishes once the pay result arrives, whether paid or not.
        Screens.await("the pay result", store::isFinishing);
    }

    private static String outTradeNo(PayAliInfo order) {
        // Keeps only the out_trade_no value: "a=1&out_trade_no=T42&b=2" gives "T42". If the key is
        // absent, the pattern does not match and the whole string comes back unchanged.
        return order.orderStr.replaceAll(".*out_trade_no=([^&]*).*", "$1");
    }
}
