/*
 * Checks what happens when the same account connects to RongIM from another device while the app
 * is running. The app clears its current and saved user and shows a dialog over the live
 * MainActivity. Its positive button finishes that screen and starts an implicit login action,
 * which the manifest resolves to WxLoginActivity.
 */
package com.lanterel.fastcall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.ChatPeer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.UserSettingsActivity;
import com.lanterel.fastcall.activity.WxLoginActivity;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.model.User;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void kickedOfflineLogsOutAndReloginOpensTheLoginScreen() throws Exception {
        AppServer server = AppServer.start();
        // Signs in through the chat helper so the app holds a user with an IM session.
        User me = ChatPeer.signInApp(server, "13900000002", 0);
        Screens screens = new Screens();
        Activity main = screens.start(MainActivity.class);
        // a screen turned (so made anew) and then left behind
        ActivityController<UserSettingsActivity> turned = Robolectric.buildActivity(UserSettingsActivity.class).setup();
        turned.recreate();
        turned.get().finish();

        // 同一账号在另一台设备上连上 IM
        String otherDevice = "rc-" + me.getId() + "-otherdevice";
        RongIMClient.connect(otherDevice, null);
        screens.settle();

        // Logout clears both the in-memory user on App and the one saved in AppPreferences.
        assertNull(App.getInstance().getCurrentUser());
        assertNull(AppPreferences.getInstance().getUser());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context shownOver = dialog.getContext();
        // A dialog's context can be a wrapper, such as a themed one, so the base contexts are
        // unwrapped until the Activity is reached.
        while (!(shownOver instanceof Activity)) {
            shownOver = ((ContextWrapper) shownOver).getBaseContext();
        }
        assertSame(main, shownOver);
        assertEquals("当前用户在其他设备上登录,\n请确保信息安全",
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());

        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(main.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // The positive button starts the relogin action as an implicit intent.
        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miguan.intent.login", relogin.getAction());
        // Resolving through the package manager checks the manifest maps "com.miguan.intent.login"
        // to WxLoginActivity.
        ResolveInfo login = app.getPackageManager().resolveActivity(relogin, 0);
        assertEquals(WxLoginActivity.class.getName(), login.activityInfo.name);
        // The intent is made explicit so Screens can start the resolved activity.
        relogin.setClassName(app, login.activityInfo.name);
        assertTrue(screens.start(relogin) instanceof WxLoginActivity);
    }
}
