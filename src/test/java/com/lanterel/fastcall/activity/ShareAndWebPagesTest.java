/*
 * Tests the share sheet on the My tab and two web pages the app opens. myTab signs a user up,
 * certifies them if asked, makes them current, opens the main screen and taps the personal tab.
 * Sharing with WeChat absent only shows a toast and starts nothing. Once a package named
 * com.tencent.mm is installed in the shadow package manager, the moments entry sends an
 * ACTION_SEND to that package with the invitation link carrying the user's id. The agreement
 * opened from the login screen is loaded from the test server and fetched to check its content.
 * The goddess rules page is on an outside site, so only its URL is checked.
 */
package com.lanterel.fastcall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app from the "my" tab, and the pages the app shows: the user agreement and the goddess rules. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndWebPagesTest {

    private final Screens screens = new Screens();

    /**
     * sex and certified are applied before the user is made current, so the My tab reflects them.
     */
    private Activity myTab(AppServer server, String tel, int sex, boolean certified) throws Exception {
        User user = TestUsers.signUp(server, tel, sex);
        if (certified) {
            server.certify(user.getId());
        }
        App.getInstance().setUser(user);
        Activity main = screens.start(MainActivity.class);
        main.findViewById(R.id.main_footbar_personal).performClick();
        screens.settle();
        return main;
    }

    @Test
    public void shareFromMyPageHandsTheInvitationPageToWeChatOrTellsItIsMissing() throws Exception {
        AppServer server = AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity main = myTab(server, "13900000051", 1, false);
        // The id is read from the app's current user, because the shared link embeds it.
        String id = App.getInstance().getCurrentUser().getId();

        main.findViewById(R.id.tv_me_share).performClick();
        screens.settle();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.text_wx).performClick();
        screens.settle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The dialog is dismissed even when the share cannot go ahead.
        assertFalse(share.isShowing());
        // No activity was started, so nothing was sent out.
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The shadow package manager reports only packages added this way, so from here the share
        // path finds WeChat.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        main.findViewById(R.id.tv_me_share).performClick();
        screens.settle();
        share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.text_wxq).performClick();
        // The intent is taken before settling, right after the tap.
        Intent sent = shadowOf(app).getNextStartedActivity();
        screens.settle();
        assertFalse(share.isShowing());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("快聊", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the invitation page with accountId set to the current user's id.
        assertEquals("http://www.chatapp.example/app/html/active/1.0/share.html?accountId=" + id,
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theAgreementComesFromTheServerAndTheGoddessRulesFromTheSite() throws Exception {
        AppServer server = AppServer.start();
        Activity login = screens.start(WxLoginActivity.class);
        // ll_agree opens the user agreement in a WebViewActivity.
        login.findViewById(R.id.ll_agree).performClick();
        Activity agreement = screens.settle();
        assertTrue(agreement instanceof WebViewActivity);
        assertTrue(Screens.visibleTexts(agreement).contains("用户协议"));
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        // The query ends with an empty accountId; this test has signed no one in at this point.
        assertEquals(server.baseUrl() + "html/page/contract.html?accountId=", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The page is actually fetched from the test server, which must answer 200 with the
        // agreement text.
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("用户协议"));
        }
        // Both screens are finished before the next part opens the main screen as a signed-in
        // goddess.
        agreement.finish();
        login.finish();

        // a certified goddess's certification entry shows the rules (an outside site: not fetched here)
        Activity main = myTab(server, "13900000052", 2, true);
        String id = App.getInstance().getCurrentUser().getId();
        // The certification entry on a certified goddess's My tab opens GirlRightWebViewActivity.
        main.findViewById(R.id.txt_Certification_Goddess).performClick();
        Activity rules = screens.settle();
        assertTrue(rules instanceof GirlRightWebViewActivity);
        // Only the loaded URL is checked, built from the fixed site address plus the current
        // user's id.
        assertEquals("http://www.chatapp.example/app/html/os/goddessRules.html?accountId=" + id,
                shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
