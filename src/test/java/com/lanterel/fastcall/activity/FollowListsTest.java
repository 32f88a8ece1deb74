/*
 * Covers following from both sides against AppServer. A man follows a goddess on her page and
 * unfollows her from his follow list; the follow list loads ten per page, newest first; and a
 * goddess who follows a man appears among his fans. Each test picks the app's user with useApp and
 * opens screens through one Screens instance. It waits for asynchronous text and toasts with
 * awaitText and awaitToast, and cross-checks the fanssize and caresize counters on the server.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.TestUsers.awaitToast;
import static com.lanterel.fastcall.TestUsers.awaitText;
import static com.lanterel.fastcall.TestUsers.api;
import static com.lanterel.fastcall.TestUsers.drag;
import static com.lanterel.fastcall.TestUsers.goddess;
import static com.lanterel.fastcall.TestUsers.row;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.useApp;
import static com.lanterel.fastcall.TestUsers.withText;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    private static String name(User user) {
        // The text each signed-up user is searched for on these screens: "用户" followed by the id,
        // for example 用户7 for id 7.
        return "用户" + user.getId();
    }

    /** The main screen's "my" tab. */
    private static MainActivity myTab(Screens screens) throws Exception {
        // Opens MainActivity on its personal tab, where the follow and fans entries are, and
        // returns it so later taps can reach them.
        MainActivity main = (MainActivity) screens.start(MainActivity.class);
        main.findViewById(R.id.main_footbar_personal).performClick();
        screens.settle();
        return main;
    }

    @Test
    public void aManFollowsAGoddessOnHerPageAndUnfollowsHerInHisList() throws Exception {
        AppServer server = AppServer.start();
        User her = goddess(server, "13900000001");
        User me = useApp(signUp(server, "13900000002", 1));
        Screens screens = new Screens();
        MainActivity main = myTab(screens);

        Activity page = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailWomenActivity.class)
                .putExtra("userId", her.getId()));
        awaitText(page.getWindow().getDecorView(), name(her));
        page.findViewById(R.id.txt_already_attention).performClick();
        awaitToast("关注成功!");
        assertTrue(Screens.visibleTexts(page).contains("已关注"));
        // One follow updates both counters: her fans and my follows.
        assertEquals(1, server.user(her.getId()).get("fanssize").getAsInt());
        assertEquals(1, server.user(me.getId()).get("caresize").getAsInt());
        page.finish();

        main.findViewById(R.id.tv_me_follow_list).performClick();
        Activity list = screens.settle();
        assertTrue(list instanceof AttentionListActivity);
        assertTrue(Screens.visibleTexts(list).contains("我的关注"));
        awaitText(list.getWindow().getDecorView(), name(her));
        // row picks the list row showing her name, and its button toggles the follow; after
        // unfollowing, the label reads 关注 again.
        View button = row(list.findViewById(R.id.recycleView), name(her)).findViewById(R.id.tv_user_button);
        button.performClick();
        awaitToast("取消关注成功!");
        assertTrue(Screens.visibleTexts(list).contains("关注"));
        assertEquals(0, server.user(her.getId()).get("fanssize").getAsInt());

        // unfollowed, she is gone from the list when it is pulled again
        drag(list.findViewById(R.id.smart_refresh), 400);
        // Dragging the refresh layout 400 pixels downward reloads the list, which shows its empty
        // text once no follow is left.
        awaitText(list.getWindow().getDecorView(), "哎哟，还没有关注对象呢～");
        assertFalse(Screens.visibleTexts(list).contains(name(her)));
    }

    @Test
    public void theFollowListComesInPagesAndATapOpensTheFollowedPage() throws Exception {
        AppServer server = AppServer.start();
        User me = useApp(signUp(server, "13900000001", 1));
        User first = goddess(server, "13900000002");
        // Eleven follows in all: the certified goddess first, then ten more users with numbers
        // 13700001000 to 13700001009.
        call(api().addPaste(me.getId(), first.getId()));
        for (int i = 0; i < 10; i++) {
            call(api().addPaste(me.getId(), signUp(server, "1370000" + (1000 + i), 2).getId()));
        }
        Screens screens = new Screens();
        myTab(screens).findViewById(R.id.tv_me_follow_list).performClick();
        AttentionListActivity list = (AttentionListActivity) screens.settle();

        // the latest follow first, ten a page
        Screens.await("first page", () -> list.getAdapter().getItemCount() == 10);
        assertFalse(Screens.visibleTexts(list).contains(name(first)));
        // After scrolling to the end, an upward drag of 400 pixels loads the next page and brings
        // the count to 11.
        list.getRecycleView().scrollToPosition(9);
        screens.settle();
        drag(list.getSmartRefresh(), -400);
        Screens.await("second page", () -> list.getAdapter().getItemCount() == 11);
        // Position 10 is her row; scrolling there lays it out so row can find it and click it.
        list.getRecycleView().scrollToPosition(10);
        screens.settle();
        row(list.getRecycleView(), name(first)).performClick();
        Activity page = screens.settle();
        assertTrue(page instanceof UserDetailWomenActivity);
        awaitText(page.getWindow().getDecorView(), name(first));
    }

    @Test
    public void aGoddessFollowsAManWhoFindsHerAmongHisFans() throws Exception {
        AppServer server = AppServer.start();
        User him = signUp(server, "13900000001", 1);
        User her = useApp(goddess(server, "13900000002"));
        Screens screens = new Screens();
        Activity page = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailManActivity.class)
                .putExtra("userInfo", him));
        awaitText(page.getWindow().getDecorView(), name(him));
        page.findViewById(R.id.textView_concern).performClick();
        awaitToast("关注成功!");
        assertEquals(1, server.user(him.getId()).get("fanssize").getAsInt());
        page.finish();

        // Switching the app user to him before opening the personal tab shows his fans list.
        useApp(him);
        myTab(screens).findViewById(R.id.tv_me_fans).performClick();
        Activity fans = screens.settle();
        assertTrue(fans instanceof FansListActivity);
        assertTrue(Screens.visibleTexts(fans).contains("我的粉丝"));
        awaitText(fans.getWindow().getDecorView(), name(her));
        row(fans.findViewById(R.id.recycleView), name(her)).performClick();
        assertTrue(screens.settle() instanceof UserDetailWomenActivity);
    }
}
