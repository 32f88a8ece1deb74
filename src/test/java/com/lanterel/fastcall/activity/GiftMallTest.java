package com.lanterel.fastcall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import appserver.AppServer;

import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.model.User;
import com.mellanix.im.ImClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftMallTest {

    @After
    public void tearDown() {
        ImClient.getInstance().logout();
    }

    @Test
    public void aGiftFromTheMallMovesTheCoinsAndSendsTheGiftMessage() throws Exception {
        AppServer server = AppServer.start();
        User goddess = CoinUsers.goddess(server, "13900000011");
        User me = CoinUsers.man(server, "13900000012", 100);
        ImLoginManager.getInstance().login(me, null);
        Screens screens = new Screens();
        Activity detail = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", goddess.getId()));

        detail.findViewById(R.id.rl_gift).performClick();
        Activity mall = screens.settle();
        assertTrue(mall instanceof GiftMallActivity);
        CoinUsers.tapItem((RecyclerView) mall.findViewById(R.id.recycleView), 2);   // 么么哒, 30 coins
        screens.settle();
        giveButton(mall).performClick();
        screens.settle();

        assertEquals(70, server.user(me.getId()).get("token").getAsInt());
        assertEquals(70, App.getInstance().getCurrentUser().getToken());
        assertEquals(15, server.user(goddess.getId()).get("capitalBalance").getAsInt());
        assertEquals("女神已经收到您的礼物", ShadowToast.getTextOfLatestToast());
        assertTrue("the gift message went out, the mall closes", mall.isFinishing());
    }

    private static android.view.View giveButton(Activity mall) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) mall).getSupportFragmentManager()
                .findFragmentByTag("GiftGiveDialog");
        return dialog.getDialog().findViewById(R.id.btn_dialog_positive);
    }
}
