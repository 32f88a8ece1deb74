/*
 * Checks the lists of the "my" tab against a fresh app server per test. Each test seeds server
 * state first (profile visits, notices, invitations, gifts), makes the app hold one user through
 * TestUsers.useApp, opens the entry from the profile tab, and waits for the loading with
 * Screens.await or awaitText before asserting on visible texts or adapter counts. Paging always
 * follows one pattern: await a first page of ten, scroll to its last row, drag the refresh layout
 * up by 400 px, then await the larger count.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.TestUsers.awaitText;
import static com.lanterel.fastcall.TestUsers.giveGift;
import static com.lanterel.fastcall.TestUsers.api;
import static com.lanterel.fastcall.TestUsers.drag;
import static com.lanterel.fastcall.TestUsers.goddess;
import static com.lanterel.fastcall.TestUsers.row;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.texts;
import static com.lanterel.fastcall.TestUsers.useApp;
import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.model.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lists of the "my" tab: visitors, system notices, invited users, a goddess's own homepage. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Label the lists show for a signed-up user, built from its id; id 7 gives "用户7".
     */
    private static String name(User user) {
        return "用户" + user.getId();
    }

    /** The "my" tab, once it shows the user's profile. */
    private static MainActivity myTab(Screens screens) throws Exception {
        MainActivity main = (MainActivity) screens.start(MainActivity.class);
        main.findViewById(R.id.main_footbar_personal).performClick();
        screens.settle();
        // The uid label starting with "UID:" shows the profile has loaded; entries are clicked
        // only after that.
        TextView uid = main.findViewById(R.id.tv_me_uid);
        Screens.await("profile", () -> uid.getText().toString().startsWith("UID:"));
        return main;
    }

    /** Opens an entry of the "my" tab. */
    private static Activity open(Screens screens, int entry) throws Exception {
        myTab(screens).findViewById(entry).performClick();
        return screens.settle();
    }

    @Test
    public void aGoddessSeesWhoViewedHerPageLatestFirstEachOncePageByPage() throws Exception {
        AppServer server = AppServer.start();
        User me = goddess(server, "13900000001");
        User again = signUp(server, "13900000002", 1);
        // The same visitor views her page before and after ten others. The list must still show
        // him once, first, as the latest.
        call(api().getOtherPersionInfo(again.getId(), me.getId(), 1));
        for (int i = 0; i < 10; i++) {
            call(api().getOtherPersionInfo(signUp(server, "1370000" + (1000 + i), 1).getId(), me.getId(), 1));
        }
        call(api().getOtherPersionInfo(again.getId(), me.getId(), 1));
        // a chat reads her profile too (type 0): no visit
        User chatting = signUp(server, "13900000003", 1);
        // The last argument 0 marks a read made by a chat, which the test expects not to count as
        // a visit.
        call(api().getOtherPersionInfo(chatting.getId(), me.getId(), 0));
        useApp(me);
        Screens screens = new Screens();
        GoddessVisitorActivity visitors = (GoddessVisitorActivity) open(screens, R.id.tv_me_visitor);

        RecyclerView list = visitors.findViewById(R.id.recycleView);
        assertTrue(Screens.visibleTexts(visitors).contains("谁看过我"));
        // Eleven distinct visitors give a first page of 10.
        Screens.await("first page", () -> list.getAdapter().getItemCount() == 10);
        screens.settle();
        assertEquals(name(again), texts(list.getChildAt(0)).get(0));
        list.scrollToPosition(9);
        screens.settle();
        // Dragging up by 400 px on the refresh layout asks for the next page, which adds the
        // eleventh visitor.
        drag(visitors.findViewById(R.id.smart_refresh), -400);
        Screens.await("second page", () -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        screens.settle();
        assertFalse(Screens.visibleTexts(visitors).contains(name(chatting)));

        list.scrollToPosition(0);
        screens.settle();
        // His row opens the men's detail page showing his name.
        row(list, name(again)).performClick();
        Activity his = screens.settle();
        assertTrue(his instanceof UserDetailManActivity);
        awaitText(his.getWindow().getDecorView(), name(again));
    }

    @Test
    public void systemNoticesToEveryoneAndToTheUserLatestFirst() throws Exception {
        AppServer server = AppServer.start();
        User me = useApp(signUp(server, "13900000001", 1));
        User other = signUp(server, "13900000002", 1);
        // A null target publishes to everyone. She should see that notice and her own, but not the
        // one for the other user.
        server.publishNotice(null, "版本更新", "新版本上线啦", null);
        server.publishNotice(other.getId(), "审核通过", "不是给你的", null);
        server.publishNotice(me.getId(), "充值到账", "您充值的金豆已到账", null);
        Screens screens = new Screens();
        Activity notices = open(screens, R.id.tv_me_system_msg);
        awaitText(notices.getWindow().getDecorView(), "版本更新");

        List<String> texts = Screens.visibleTexts(notices);
        assertTrue(texts.contains("系统消息"));
        // Latest first: the notice to her, published last, sits above the broadcast.
        assertTrue(texts.indexOf("充值到账") < texts.indexOf("版本更新"));
        assertTrue(texts.contains("您充值的金豆已到账"));
        assertFalse(texts.contains("审核通过"));

        server.publishNotice(null, "活动通知", "周末双倍金豆", null);
        // A positive drag pulls down to refresh, which picks up the notice published after the
        // list loaded.
        drag(notices.findViewById(R.id.smart_refresh), 400);
        awaitText(notices.getWindow().getDecorView(), "活动通知");
    }

    @Test
    public void theUsersWhoSignedUpThroughMyShareLink() throws Exception {
        AppServer server = AppServer.start();
        User me = useApp(signUp(server, "13900000001", 1));
        User first = signUp(server, "13900000002", 2);
        User second = signUp(server, "13900000003", 1);
        User notMine = signUp(server, "13900000004", 1);
        server.signedUpInvited(me.getId(), first.getId());
        server.signedUpInvited(me.getId(), second.getId());
        // An invitee of her invitee is not hers, so that user must not be listed.
        server.signedUpInvited(first.getId(), notMine.getId());
        Activity invited = open(new Screens(), R.id.tv_me_invited);
        awaitText(invited.getWindow().getDecorView(), name(first));

        List<String> texts = Screens.visibleTexts(invited);
        assertTrue(texts.indexOf(name(second)) >= 0);
        // Latest first: the second invitee is listed above the first.
        assertTrue(texts.indexOf(name(second)) < texts.indexOf(name(first)));
        assertFalse(texts.contains(name(notMine)));

        // twelve invitees: pages of ten, the rest after pulling up
        for (int i = 0; i < 10; i++) {
            // Ten more make twelve: ten on the first page, two after pulling up, with the first
            // invitee last at index 11.
            server.signedUpInvited(me.getId(), signUp(server, "1370000" + (1000 + i), 1).getId());
        }
        Screens screens = new Screens();
        RecyclerView list = open(screens, R.id.tv_me_invited).findViewById(R.id.recycleView);
        Screens.await("first page", () -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        screens.settle();
        drag(screens.top().findViewById(R.id.smart_refresh), -400);
        Screens.await("second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        screens.settle();
        assertTrue(Screens.visibleTexts(screens.top()).contains(name(first)));
    }

    @Test
    public void aGoddessOpensHerOwnHomepageWhichAnUncertifiedWomanHasNot() throws Exception {
        AppServer server = AppServer.start();
        User me = UserDetailWomenActivityTest.goddess(server, "13900000001");
        User fan = signUp(server, "13900000002", 1);
        giveGift(server, fan, me, "1", 2);
        giveGift(server, fan, me, "3", 1);
        // The profile is fetched again so the app holds the certified state and gifts the server
        // now has.
        useApp(call(api().getPersionOne(me.getId())).data);
        Screens screens = new Screens();
        MainActivity main = myTab(screens);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_me_homepage).getVisibility());
        main.findViewById(R.id.tv_me_homepage).performClick();
        Activity home = screens.settle();

        assertTrue(home instanceof CertifiedGoddessHomePageActivity);
        awaitText(home.getWindow().getDecorView(), "小美");
        awaitText(home.getWindow().getDecorView(), "跑车");
        List<String> texts = Screens.visibleTexts(home);
        awaitText(home.getWindow().getDecorView(), "视频（2）");
        // The expected texts come from the profile the helper seeded and from the gifts given
        // above.
        for (String text : new String[] {"小美", "爱唱歌", "金牛座", "12”", "（3）", "玫瑰", "跑车"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The edit button on her homepage leads to the profile editor.
        Screens.click(home.findViewById(R.id.user_edit_information));
        assertTrue(screens.settle() instanceof UserProfileActivity);

        // A woman who signed up but is not certified gets a "my" tab without the homepage entry.
        useApp(signUp(server, "13900000003", 2));
        main = myTab(new Screens());
        assertEquals(View.GONE, main.findViewById(R.id.tv_me_homepage).getVisibility());
    }
}
