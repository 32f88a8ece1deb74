/*
 * Covers private videos end to end against an in-process AppServer. Each test seeds a goddess, her
 * videos through CoinUsers.video and a man with a given coin balance through CoinUsers.man. The
 * first test unlocks a locked video for 100 coins on GodessVideoListActivity, finds it again in
 * the VIP list from MainActivity, then plays, comments, likes, follows and reports it. The second
 * shows an unlock refused at a balance of 60, in the UI and at the API. The third sends gifts from
 * the player until the balance runs short, checking server and app balances after each step.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.app.ImLoginManager;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.api.ApiService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Shared across the tests in this class and closed after each one, so no activity from one
     * test leaks into the next.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void aPrivateVideoIsUnlockedForItsPriceThenWatchedCommentedLikedAndItsOwnerFollowed() throws Exception {
        AppServer server = AppServer.start();
        ApiService api = TestUsers.api();
        User goddess = TestUsers.goddess(server, "13900000051");
        CoinUsers.video(server, goddess, 2);
        CoinUsers.video(server, goddess, 3);
        User me = CoinUsers.man(server, "13900000052", 150);

        Activity list = screens.start(new Intent(RuntimeEnvironment.getApplication(), GodessVideoListActivity.class)
                .putExtra("userInfo", goddess));
        RecyclerView videos = list.findViewById(R.id.recycleView);
        // Both seeded videos are listed; the one at position 1 is shown with its lock.
        assertEquals(2, videos.getAdapter().getItemCount());
        View lock = videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lock_img);
        assertEquals(View.VISIBLE, lock.getVisibility());
        CoinUsers.tapItem(videos, 1);
        screens.settle();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // The unlock dialog quotes a price of 100 coins.
        assertEquals("解锁当前视频需要花费100金豆,是否立即解锁?",
                ((TextView) unlock.findViewById(R.id.tv_dialog_content)).getText().toString());
        unlock.findViewById(R.id.btn_dialog_positive).performClick();
        screens.settle();
        assertEquals("私密视频解锁成功!", ShadowToast.getTextOfLatestToast());
        // 150 - 100 leaves 50 coins both on the server and in the app's cached user, and the
        // goddess's capitalBalance ends at 50.
        assertEquals(50, server.user(me.getId()).get("token").getAsInt());
        assertEquals(50, App.getInstance().getCurrentUser().getToken());
        assertEquals(50, server.user(goddess.getId()).get("capitalBalance").getAsInt());
        // The view holder is fetched again so the check reads the rebound item, whose lock is now
        // gone.
        assertEquals(View.GONE, videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lock_img).getVisibility());

        Activity main = screens.start(MainActivity.class);
        main.findViewById(R.id.tv_home_vip_video).performClick();
        Activity vip = screens.settle();
        assertTrue(vip instanceof VipVideoListActivity);
        RecyclerView vipVideos = vip.findViewById(R.id.recycleView);
        // The VIP list reached from the home screen holds a single entry, labelled with the
        // goddess's nickname.
        assertEquals(1, vipVideos.getAdapter().getItemCount());
        assertTrue(Screens.visibleTexts(vip).contains(goddess.getNick_name()));
        CoinUsers.tapItem(vipVideos, 0);
        Activity player = screens.settle();
        assertTrue(player instanceof VideoPlayActivityNew);
        // Calls surfaceCreated on every callback registered with Robolectric's fake SurfaceHolder,
        // so the player reacts as if its surface had appeared.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) player.findViewById(R.id.player_surface))
                .getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(((SurfaceView) player.findViewById(R.id.player_surface)).getHolder());
        }
        screens.settle();

        // Opens the comment box, types and sends a comment, then likes and follows. A single
        // settle afterwards lets all four requests complete.
        CoinUsers.tap(player.findViewById(R.id.ll_video_comment));
        ((EditText) player.findViewById(R.id.edt_video_content)).setText("好看");
        CoinUsers.tap(player.findViewById(R.id.tv_send_commnet));
        CoinUsers.tap(player.findViewById(R.id.ll_video_like));
        CoinUsers.tap(player.findViewById(R.id.tv_video_attention));
        screens.settle();
        // A posted comment is shown as nickname, colon and text.
        assertTrue(Screens.visibleTexts(player).contains(me.getNick_name() + ": 好看"));
        String videoId = player.getIntent().getStringExtra(VideoPlayActivityNew.EXTRA_VIDEO_ID);
        // Each UI action is verified on the server: the first comment carries the man's nickname,
        // the like count is 1 and the goddess has one fan.
        assertEquals(me.getNick_name(), call(api.getVipVideoCommentList(goddess.getId(), videoId, 1, 20)).data.get(0).getPnick());
        assertEquals(1, call(api.getVideoOne(goddess.getId(), videoId)).data.getLikecount());
        assertEquals(1, server.user(goddess.getId()).get("fanssize").getAsInt());

        // Reporting needs a confirming dialog; the report screen receives the goddess's id as the
        // reported user.
        CoinUsers.tap(player.findViewById(R.id.ll_video_report));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Activity report = screens.settle();
        assertTrue(report instanceof ReportActivity);
        assertEquals(goddess.getId(), report.getIntent().getStringExtra(ReportActivity.OTHER_ID_KEY));
    }

    @Test
    public void aPrivateVideoStaysLockedWhenTheBalanceFallsShort() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000061");
        CoinUsers.video(server, goddess, 3);
        User me = CoinUsers.man(server, "13900000062", 60);
        Activity list = screens.start(new Intent(RuntimeEnvironment.getApplication(), GodessVideoListActivity.class)
                .putExtra("userInfo", goddess));

        CoinUsers.tapItem((RecyclerView) list.findViewById(R.id.recycleView), 0);
        screens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Dialog shortOf = ShadowDialog.getLatestDialog();
        assertEquals("金豆不足", ((TextView) shortOf.findViewById(R.id.tv_dialog_title)).getText().toString());
        // With 60 coins and a price of 100 the dialog reports a shortfall of 100 - 60 = 40.
        assertEquals("当前拥有60金豆,解锁还需要40金豆",
                ((TextView) shortOf.findViewById(R.id.tv_dialog_content)).getText().toString());
        shortOf.findViewById(R.id.btn_dialog_positive).performClick();
        // The dialog's positive button opens a WebViewActivity.
        assertTrue(screens.settle() instanceof WebViewActivity);

        // The video id is looked up through the API so the unlock can be retried directly. The
        // server refuses it with "-1 余额不足", leaves the balance at 60 and keeps the video locked.
        String videoId = String.valueOf(call(TestUsers.api().getVideo(me.getId(), goddess.getId(), -1)).data.get(0).getId());
        assertEquals("-1 余额不足", call(TestUsers.api().unlockSingleVideo(me.getId(), Integer.parseInt(videoId))).error);
        assertEquals(60, server.user(me.getId()).get("token").getAsInt());
        assertEquals(0, call(TestUsers.api().getVideoOne(me.getId(), videoId)).data.getUnlocked());
    }

    @Test
    public void aGiftWhileWatchingIsPaidAndAnnouncedButNotBeyondTheBalance() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000141");
        String id = CoinUsers.video(server, goddess, 2);
        User me = CoinUsers.man(server, "13900000142", 100);
        String url = call(TestUsers.api().getVideoOne(me.getId(), id)).data.getPath();
        // The man is signed in to IM before the player opens.
        ImLoginManager.getInstance().login(me, null);
        Activity player = screens.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivityNew.class)
                .putExtra(VideoPlayActivityNew.EXTRA_VIDEO_ID, id).putExtra(VideoPlayActivityNew.EXTRA_VIDEO_URL, url));

        CoinUsers.tap(player.findViewById(R.id.img_video_gift));
        screens.settle();
        // The gift panel is a PopupWindow, found as the application's latest popup.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CoinUsers.tap(panel.findViewById(R.id.gift_add));
        CoinUsers.tap(panel.findViewById(R.id.gift_add));   // 3 x 玫瑰, 10 coins each
        CoinUsers.tap(panel.findViewById(R.id.send_gift_tv));
        screens.settle();
        // Three gifts at 10 coins each take 100 down to 70, on the server and in the app's cached
        // user.
        assertEquals(70, server.user(me.getId()).get("token").getAsInt());
        assertEquals(70, App.getInstance().getCurrentUser().getToken());
        List<String> texts = Screens.visibleTexts(player);
        // The visible texts are the failure message, so a missing announcement shows what was on
        // screen.
        assertTrue(texts.toString(), texts.contains("送了一个玫瑰") && texts.contains("x 3"));

        CoinUsers.tap(player.findViewById(R.id.img_video_gift));
        ((EditText) panel.findViewById(R.id.gift_num_text)).setText("8");
        CoinUsers.tap(panel.findViewById(R.id.send_gift_tv));
        assertEquals("您的余额不足，请先充值",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        // The refused send leaves the server balance at 70.
        assertEquals(70, server.user(me.getId()).get("token").getAsInt());
    }
}
