/*
 * Robolectric tests start MainActivity, or SplashActivity leading to it, against a fresh AppServer
 * and check what the main screen does on its own. This covers the IM connection and online state,
 * the tab fragments, market-review hiding, the update dialog and download, the first-recharge
 * flag, the event codes it reacts to, and the daily recommendation. Each test creates its server
 * and signs a user in through TestUsers before any screen starts, because the screens read the
 * current user and the server's answers when they are created. Asynchronous results are waited for
 * with Screens.await, which polls the server record, shared preferences or the fragment manager.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.TestUsers.api;
import static com.lanterel.fastcall.TestUsers.goddess;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.texts;
import static com.lanterel.fastcall.TestUsers.useApp;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.ChatPeer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.fragment.HomeFragment;
import com.lanterel.fastcall.fragment.MessageFragment;
import com.lanterel.fastcall.fragment.MyFragment;
import com.lanterel.fastcall.fragment.PickupMainFragment;
import com.lanterel.fastcall.fragment.SortFragment;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.DownloadService;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.lanterel.fastcall.widget.dialog.DailyRecommendDialog;
import com.lanterel.fastcall.widget.dialog.MaleNewDialog;
import com.lanterel.fastcall.widget.dialog.UpdateDialog;

import com.mellanix.im.MessageManager;

import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aGoddessOpensTheAppGoesOnlineAndWalksTheFiveTabs() throws Exception {
        AppServer server = AppServer.start();
        User me = useApp(goddess(server, "13900000001"));
        Screens screens = new Screens();
        MainActivity main = (MainActivity) screens.start(MainActivity.class);

        // Starting the main screen connects IM as the signed-in user.
        assertEquals(me.getId(), RongIMClient.getInstance().getCurrentUserId());
        // imstate 1 is the online state the server holds once the app reports the user. A goddess
        // also gets a heartbeat recorded, unlike the man in the first-recharge test.
        Screens.await("online", () -> server.user(me.getId()).get("imstate").getAsInt() == 1);
        Screens.await("heartbeat", () -> server.user(me.getId()).has("heartbeat"));

        int[] tabs = {R.id.main_footbar_home, R.id.main_footbar_bulk, R.id.main_footbar_pickup,
                R.id.main_footbar_community, R.id.main_footbar_personal};
        Class<?>[] fragments = {HomeFragment.class, SortFragment.class, PickupMainFragment.class,
                MessageFragment.class, MyFragment.class};
        // The walk runs from the last tab back to home, so every tab, home included, is reached by
        // a click that changes the selection. Each fragment is looked up by its class name as tag
        // and must be visible.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            screens.settle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(fragments[i].getName());
            assertNotNull(fragments[i].getName(), shown);
            assertTrue(fragments[i].getName(), shown.isVisible());
        }

        // back twice leaves the app
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both presses are needed to leave, and leaving sets imstate to 4 on the server.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.await("offline", () -> server.user(me.getId()).get("imstate").getAsInt() == 4);
    }

    @Test
    public void marketReviewHidesPickupMessagesAndTheNewUserReward() throws Exception {
        AppServer server = AppServer.start();
        // Marks the running version as the one under market review.
        server.setReviewVersion(AppConstants.VERSION_NAME);
        App.getInstance().setUser(signUp(server, "13900000002", 1));

        Screens screens = new Screens();
        // The run starts from the splash screen, which stores the review switch that the main
        // screen reads.
        screens.start(SplashActivity.class);
        Activity main = screens.settleOn(MainActivity.class);
        assertTrue(main instanceof MainActivity);
        assertEquals(View.GONE, main.findViewById(R.id.main_footbar_pickup).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_footbar_community).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_footbar_personal).getVisibility());
        // is_from 1 would show the new-user reward dialog, but not while the version is under
        // review.
        Intent newUser = new Intent(main, MainActivity.class).putExtra("is_from", 1);
        MainActivity rewarded = (MainActivity) new Screens().start(newUser);
        assertNull(rewarded.getSupportFragmentManager().findFragmentByTag("MaleNewDialog"));

        // Clearing the review version and passing through the splash screen again restores both
        // tabs and the reward.
        server.setReviewVersion(null);
        screens = new Screens();
        screens.start(SplashActivity.class);
        main = screens.settleOn(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_footbar_pickup).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_footbar_community).getVisibility());
        MainActivity welcomed = (MainActivity) new Screens().start(newUser);
        // The reward dialog appears only after an asynchronous reply, so it is awaited rather than
        // checked at once.
        Screens.await("reward", () -> welcomed.getSupportFragmentManager().findFragmentByTag("MaleNewDialog") instanceof MaleNewDialog);
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsThroughDownloadService() throws Exception {
        AppServer server = AppServer.start();
        // Publishes a version code one above the app's own, with notes separated by ';' and no
        // forcing.
        server.publishVersion(AppConstants.VERSION_CODE + 1, "1.3.2", "修复问题;体验优化", false);
        useApp(signUp(server, "13900000003", 1));
        // the phone: storage mounted, permissions granted; its public Download folder lies on its shared storage
        Phone.setUp();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new Screens().start(MainActivity.class);

        Screens.await("update offered", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title puts v before the version name, and each ';' in the notes becomes a line
        // break, so '修复问题;体验优化' shows as two lines.
        assertEquals("发现新版本 v1.3.2", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("修复问题\n体验优化", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming closes the dialog, shows a toast and starts DownloadService rather than
        // downloading in the activity.
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("开始在后台下载", ShadowToast.getTextOfLatestToast());

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The expected URL is the server base, then file/app/, then an apk name built from the
        // version name.
        String address = server.baseUrl() + "file/app/fastcall-1.3.2.apk";
        assertEquals(address, download.getStringExtra("url"));
        // The service is run by hand with the captured intent and must hand exactly one request,
        // for that URL, to the system DownloadManager.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(address, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // another download finishing leaves the installer alone
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        // Id 7 is not the enqueued request's id, so the completion receiver ignores it and no
        // activity starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // downloaded: the package installer is asked to install it
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Only once the request is marked successful does a broadcast carrying its id, 0 here,
        // start the installer.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's FileProvider authority, under the file name the
        // service was given.
        assertTrue(install.getData().toString().startsWith("content://com.lanterel.fastcall.FileProvider/"));
        assertTrue(install.getData().toString().endsWith(download.getStringExtra("name")));
    }

    @Test
    public void onlyANewerVersionIsOfferedAndAForcedOneIgnoresBack() throws Exception {
        AppServer server = AppServer.start();
        useApp(signUp(server, "13900000004", 1));
        MainActivity current = (MainActivity) new Screens().start(MainActivity.class);
        // the same version: the check goes on to the overlay permission instead
        Screens.await("version checked", () -> current.getSupportFragmentManager().findFragmentByTag("HomePermissionWinDialog") != null);
        // With no newer version, no update dialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        server.publishVersion(AppConstants.VERSION_CODE + 1, "1.3.2", "修复问题", false);
        new Screens().start(MainActivity.class);
        Screens.await("update offered", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog optional = ShadowDialog.getLatestDialog();
        // A non-forced update dialog closes on back.
        optional.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(optional.isShowing());

        // A forced version two codes up; the wait below only needs the newest dialog to be a
        // different one from the optional dialog.
        server.publishVersion(AppConstants.VERSION_CODE + 2, "1.4.0", "必须升级", true);
        new Screens().start(MainActivity.class);
        Screens.await("forced update", () -> ShadowDialog.getLatestDialog() != optional);
        Dialog forced = ShadowDialog.getLatestDialog();
        forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Neither the back key nor onBackPressed closes a forced update.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void aMansAppStoresTheFirstRechargeAnswerAndSendsNoHeartbeat() throws Exception {
        AppServer server = AppServer.start();
        User me = useApp(signUp(server, "13900000005", 1));
        // The flag is set to true so the main screen queries the first-recharge state; the await
        // below sees it replaced by the stored answer, false for this credited man.
        SharedPrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "query_first_recharge", true);
        server.credit(me.getId(), 100);
        new Screens().start(MainActivity.class);
        Screens.await("stored", () -> !SharedPrefUtils.getBoolean(RuntimeEnvironment.getApplication(), "query_first_recharge", true));
        Screens.await("online", () -> server.user(me.getId()).get("imstate").getAsInt() == 1);
        // Once he is online, the server has no heartbeat on record for a man.
        assertFalse(server.user(me.getId()).has("heartbeat"));
    }

    @Test
    public void eventCodesDoWhatTheMainScreenSays() throws Exception {
        AppServer server = AppServer.start();
        User me = useApp(goddess(server, "13900000006"));
        Screens screens = new Screens();
        MainActivity main = (MainActivity) screens.start(MainActivity.class);
        View myTip = main.findViewById(R.id.my_message_tip);

        // red dots of the "my" tab: new fans (37) and gifts (38) show it to a goddess, 39 hides it
        AnalyticsUtils.trackEvent(37);
        // Event 37 shows the tip to a goddess.
        assertEquals(View.VISIBLE, myTip.getVisibility());
        AnalyticsUtils.trackEvent(39);
        assertEquals(View.GONE, myTip.getVisibility());

        // 24: the certification reward
        Bundle reward = new Bundle();
        reward.putString("money", "88");
        // Event 24 carries the amount in a Bundle, which the dialog text inserts; money 88 reads
        // as 88 gold beans.
        AnalyticsUtils.trackEvent(24, reward);
        Dialog rewardDialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(rewardDialog.getWindow().getDecorView()).contains("您已成为认证示例女神!"));
        assertTrue(texts(rewardDialog.getWindow().getDecorView()).contains("您获得了平台奖励的88金豆的认证奖励!"));
        // The dialog is dismissed so that the latest dialog read next is the signed-out one.
        rewardDialog.dismiss();

        // 48: signed in elsewhere; confirming logs out and goes to the login screen
        AnalyticsUtils.trackEvent(48);
        Dialog offline = ShadowDialog.getLatestDialog();
        // Confirming finishes the main screen, clears the current user, opens WxLoginActivity, and
        // leads the server to record imstate 4.
        offline.findViewById(R.id.confirm_).performClick();
        assertTrue(screens.settleOn(WxLoginActivity.class) instanceof WxLoginActivity);
        assertTrue(main.isFinishing());
        assertNull(App.getInstance().getCurrentUser());
        Screens.await("offline", () -> server.user(me.getId()).get("imstate").getAsInt() == 4);
    }

    @Test
    public void aReturningManGreetsTheGoddessesHeChoosesFromTheDailyRecommendationAndAGoddessIsNotOfferedIt() throws Exception {
        AppServer server = AppServer.start();
        ChatPeer first = new ChatPeer(goddess(server, "13900000007"));
        ChatPeer second = new ChatPeer(goddess(server, "13900000008"));
        for (ChatPeer her : Arrays.asList(first, second)) {
            // Each goddess is marked online on the server and connected to IM, so she can be
            // offered in the recommendation and receive a greeting.
            call(api().updateImState(her.user.getId(), "1", "1"));
            her.connect();
        }
        User me = useApp(signUp(server, "13900000009", 1));
        // the host's clock starts on 1970-01-01, the day that SAY_HALLOW's default (0) names: a day later he is back
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        MainActivity main = (MainActivity) new Screens().start(MainActivity.class);
        Screens.await("recommended", () -> main.getSupportFragmentManager().findFragmentByTag("DailyRecommendDialog") != null);
        Dialog recommended = ((DailyRecommendDialog) main.getSupportFragmentManager().findFragmentByTag("DailyRecommendDialog")).getDialog();
        GridView grid = recommended.findViewById(R.id.daily_gv);
        // Both online goddesses are offered.
        assertEquals(2, grid.getAdapter().getCount());
        // After the tap at position 1, only the second goddess is greeted, so the grid's selection
        // decides who receives the greeting.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        recommended.findViewById(R.id.say_hello_tv).performClick();

        Screens.await("greeted", () -> second.inbox.size() == 1);
        String greeting = second.inbox.get(0).getContent();
        // The greeting is one of the app's say_hello_array strings, sent from his id, and it
        // becomes the last content of his message record with her.
        assertTrue(greeting, Arrays.asList(main.getResources().getStringArray(R.array.say_hello_array)).contains(greeting));
        assertEquals(me.getId(), second.inbox.get(0).getSenderId());
        assertEquals(greeting, MessageManager.getInstance().getRecordByTarget(second.user.getId()).getLastContent());
        assertTrue(first.inbox.isEmpty());

        // a goddess coming back isn't offered goddesses to greet
        SharedPrefUtils.putLong(main, "SAY_HALLOW", 0L);
        useApp(first.user);
        MainActivity hers = (MainActivity) new Screens().start(MainActivity.class);
        assertNull(hers.getSupportFragmentManager().findFragmentByTag("DailyRecommendDialog"));
    }
}
