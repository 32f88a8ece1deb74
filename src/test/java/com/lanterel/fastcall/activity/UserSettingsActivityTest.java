/*
 * Drives the settings screen under Robolectric against an in-process AppServer. setUp registers a
 * fresh user and installs it as the app's current user. openSettings walks from MainActivity's
 * personal tab to the settings screen, and open visits one entry and returns to settings. The
 * first test checks the entries, toggles do-not-disturb twice, clears the cache with storage
 * permission granted and confirms a log-out. The second denies the permission, which keeps the
 * cached file, and cancels the log-out dialog, which keeps the user.
 */
package com.lanterel.fastcall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.ToastUtils;
import com.mellanix.im.ImClient;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the "my" tab: account bindings, blacklist, do-not-disturb, cache, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    /**
     * One Screens instance backs both helpers, so every settle call reads the same activity stack
     * that openSettings started.
     */
    private final Screens screens = new Screens();
    private User me;

    @Before
    public void setUp() throws Exception {
        AppServer server = AppServer.start();
        // The account is created on the test server before any screen starts, so the settings
        // screen has a signed-in user to show and to log out.
        me = TestUsers.signUp(server, "13900000021", 1);
        App.getInstance().setUser(me);
    }

    /** MainActivity, the "my" tab, then its settings entry. */
    private Activity openSettings() throws Exception {
        Activity main = screens.start(MainActivity.class);
        // The tab click is settled before tv_me_setting is looked up, because that view belongs to
        // the personal tab's content.
        main.findViewById(R.id.main_footbar_personal).performClick();
        screens.settle();
        main.findViewById(R.id.tv_me_setting).performClick();
        Activity settings = screens.settle();
        assertTrue(settings instanceof UserSettingsActivity);
        return settings;
    }

    /**
     * Clicks an entry and captures whatever activity settle reports on top. It then finishes that
     * activity and settles again so settings is back on top for the next click. Callers read the
     * returned activity's views after it has been finished.
     */
    private Activity open(Activity settings, int entry) throws Exception {
        settings.findViewById(entry).performClick();
        Activity next = screens.settle();
        next.finish();
        screens.settle();
        return next;
    }

    @Test
    public void entriesQuietHoursCacheAndLogout() throws Exception {
        Activity settings = openSettings();
        // For the account entry only the target screen type is checked.
        assertTrue(open(settings, R.id.rl_settings_account) instanceof AccountBindActivity);
        Activity blacklist = open(settings, R.id.rl_settings_blacklist);
        // A freshly registered account has an empty blacklist, so the empty-state text is
        // expected.
        assertTrue(Screens.visibleTexts(blacklist).contains("黑名单里还没有人"));
        Activity about = open(settings, R.id.rl_settings_about);
        assertTrue(Screens.visibleTexts(about).contains("版本V1.3.1"));

        // do not disturb: quiet hours all day through the IM, then off again
        ImageView disturb = settings.findViewById(R.id.iv_settings_disturb);
        disturb.performClick();
        screens.settle();
        // The default of 0 in getInt means a missing key fails this check. Only a stored 1 passes,
        // and the switch image must come from switchon.
        assertEquals(1, ToastUtils.getDefaultPrefs().getInt("disturb", 0));
        assertEquals(R.mipmap.switchon, shadowOf(disturb.getDrawable()).getCreatedFromResId());
        disturb.performClick();
        screens.settle();
        // Here the default is 1, so the assertion passes only if the second click actually wrote
        // 0.
        assertEquals(0, ToastUtils.getDefaultPrefs().getInt("disturb", 1));
        assertEquals(R.mipmap.switchoff, shadowOf(disturb.getDrawable()).getCreatedFromResId());

        // clear the cache
        File cached = new File(settings.getCacheDir(), "img/cached.jpg");
        // The img subdirectory does not exist in a fresh cache dir. Putting the file one level
        // down checks that clearing also removes nested content.
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        // The permission is granted up front, so the cache click clears directly and no request
        // result has to be delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.rl_settings_cache).performClick();
        screens.settle();
        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        // log out: the user and the IM are cleared and the login screen opens
        assertNotNull(ImClient.getInstance().getCurrentUser());
        // disturb is set back to 1 just before logging out, so the final assertion proves that
        // log-out resets it to 0.
        ToastUtils.getDefaultPrefs().edit().putInt("disturb", 1).apply();
        settings.findViewById(R.id.btn_settings_logout).performClick();
        // The right button of the confirmation dialog confirms the log-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(screens.settle() instanceof WxLoginActivity);
        assertTrue(settings.isFinishing());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNull(App.getInstance().getCurrentUser());
        assertNull(ImClient.getInstance().getCurrentUser());
        // Both the app's ImClient and RongIMClient must report no current user after log-out.
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertEquals(0, ToastUtils.getDefaultPrefs().getInt("disturb", 1));
    }

    @Test
    public void deniedStorageKeepsTheCacheAndCancelledLogoutKeepsTheUser() throws Exception {
        Activity settings = openSettings();
        File cached = new File(settings.getCacheDir(), "cached.jpg");
        new FileOutputStream(cached).close();
        // The permission is not granted in this test, so the cache click makes the activity
        // request it. The test then answers the request itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        settings.findViewById(R.id.rl_settings_cache).performClick();
        screens.settle();
        // The request code is taken from the shadow's last permission request, so the denial
        // reaches the activity's matching branch.
        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        screens.settle();
        assertEquals("需要存储权限才能清除缓存", ShadowToast.getTextOfLatestToast());
        assertTrue(cached.exists());

        settings.findViewById(R.id.btn_settings_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left dialog button cancels; the dialog closes while the activity and the user
        // remain.
        dialog.findViewById(R.id.btn_left).performClick();
        screens.settle();
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());
        // Ids are compared rather than objects, since the current user may be a different instance
        // holding the same account.
        assertEquals(me.getId(), App.getInstance().getCurrentUser().getId());
    }
}
