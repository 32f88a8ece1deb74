/*
 * Drives the main screen's rank tab against a local app server seeded with gifts, and checks what
 * each kind of user sees on the charm, newcomer and rich pages. The gifts helper fills the shared
 * user fields. The tests turn those users into display names and look the names up in rendered
 * text. page and board walk the fragment tree from the tab down to one list. Each test sets up
 * server data and the signed-in user before it starts MainActivity.
 */
package com.lanterel.fastcall.fragment;

import static com.lanterel.fastcall.TestUsers.awaitText;
import static com.lanterel.fastcall.TestUsers.giveGift;
import static com.lanterel.fastcall.TestUsers.goddess;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.texts;
import static com.lanterel.fastcall.TestUsers.useApp;
import static com.lanterel.fastcall.TestUsers.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.UserDetailManActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SortFragmentTest {

    private AppServer server;
    /**
     * Users seeded by gifts; each test builds them anew and compares their derived names against
     * screen text.
     */
    private User first;
    private User second;
    private User unranked;
    private User bigSpender;
    private User smallSpender;

    /** Two goddesses received gifts today (the second more), a third none; two men gave them. */
    private void gifts() throws Exception {
        server = AppServer.start();
        second = goddess(server, "13900000001");
        first = goddess(server, "13900000002");
        unranked = goddess(server, "13900000003");
        smallSpender = signUp(server, "13900000004", 1);
        bigSpender = signUp(server, "13900000005", 1);
        // The small spender sends gift "1" three times to second and once to first, and the big
        // spender sends gift "3" once to first. The tests expect first above second on both charm
        // boards and the big spender above the small one on the rich board.
        giveGift(server, smallSpender, second, "1", 3);
        giveGift(server, smallSpender, first, "1", 1);
        giveGift(server, bigSpender, first, "3", 1);
    }

    /** The rank tab of the main screen, and its page of the given kind. */
    private static <T extends Fragment> T page(Screens screens, MainActivity main, Class<T> type) throws Exception {
        // Clicks the rank tab and settles pending work before the SortFragment, tagged with its
        // class name, is looked up.
        main.findViewById(R.id.main_footbar_bulk).performClick();
        screens.settle();
        Fragment sort = main.getSupportFragmentManager().findFragmentByTag(SortFragment.class.getName());
        // The first child page that is an instance of type is returned; if none matches, the test
        // fails instead of getting null.
        for (Fragment page : sort.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no " + type);
    }

    /** A week (0) or day (1) list of a charm or rich page. */
    private static Fragment board(Fragment page, int timeStatus) {
        // Every child of the page must carry an arguments bundle; the first one whose time_status
        // matches is returned.
        for (Fragment board : page.getChildFragmentManager().getFragments()) {
            if (board.getArguments().getInt("time_status") == timeStatus) {
                return board;
            }
        }
        throw new AssertionError("no board " + timeStatus);
    }

    private static String name(User user) {
        // Screen text is matched against this prefix plus the user id, so it must equal the name
        // the screens show for these seeded users.
        return "用户" + user.getId();
    }

    /**
     * Signed in as first, who leads both charm boards, shows rank 1 on the newcomer page and has
     * no rank bar on the rich board.
     */
    @Test
    public void aGoddessSeesTheChartsAndHerRankAndOpensAGoddessFromThem() throws Exception {
        gifts();
        useApp(first);
        Screens screens = new Screens();
        MainActivity main = (MainActivity) screens.start(MainActivity.class);

        RankCharmFragment charm = page(screens, main, RankCharmFragment.class);
        for (int timeStatus : new int[] {0, 1}) {
            // Waiting for the rank label and second's row makes sure the list has loaded before
            // texts takes its snapshot.
            awaitText(board(charm, timeStatus).getView(), "我的排名\n1");
            awaitText(board(charm, timeStatus).getView(), name(second));
            List<String> texts = texts(board(charm, timeStatus).getView());
            // indexOf gives -1 for a missing row, so this order check alone would pass if first
            // were absent; the next line rules that out.
            assertTrue(texts.indexOf(name(first)) < texts.indexOf(name(second)));
            assertTrue(texts.indexOf(name(first)) >= 0);
            // unranked received no gifts, so she must not appear on either charm board.
            assertTrue(!texts.contains(name(unranked)));
            assertTrue(texts.contains("我的排名\n1"));
        }
        // Settling after the click lets the day-tab switch finish before page clicks the footbar
        // again.
        main.findViewById(R.id.tv_charm_day).performClick();
        screens.settle();

        RankNewPersonFragment newcomers = page(screens, main, RankNewPersonFragment.class);
        View podium = newcomers.getView();
        awaitText(podium, "我的排名\n1");
        awaitText(podium, name(unranked));
        // The newcomer podium lists all three goddesses, unranked included, in the order first,
        // second, unranked.
        assertEquals(name(first), ((TextView) podium.findViewById(R.id.textView_first_name)).getText().toString());
        assertEquals(name(second), ((TextView) podium.findViewById(R.id.textView_two_name)).getText().toString());
        assertEquals(name(unranked), ((TextView) podium.findViewById(R.id.textView_three_name)).getText().toString());
        assertTrue(texts(podium).contains("我的排名\n1"));

        RankRichFragment rich = page(screens, main, RankRichFragment.class);
        View week = board(rich, 0).getView();
        awaitText(week, name(smallSpender));
        // Only the two men appear on the rich week podium, with the big spender in first place.
        assertEquals(name(bigSpender), ((TextView) week.findViewById(R.id.textView_first_name)).getText().toString());
        assertEquals(name(smallSpender), ((TextView) week.findViewById(R.id.textView_two_name)).getText().toString());
        // The bottom rank bar is hidden on the rich board for this signed-in goddess.
        assertEquals(View.GONE, week.findViewById(R.id.ll_charm_bottom).getVisibility());

        // Clicking second's row on the charm week board opens the women detail screen, whose
        // window then shows her name.
        row(board(charm, 0).getView(), name(second)).performClick();
        Activity detail = screens.settle();
        assertTrue(detail instanceof UserDetailWomenActivity);
        awaitText(detail.getWindow().getDecorView(), name(second));
    }

    /**
     * Signed in as the small spender.
     */
    @Test
    public void aManSeesHisRichRankButNoCharmRankAndOpensAnotherMan() throws Exception {
        gifts();
        useApp(smallSpender);
        Screens screens = new Screens();
        MainActivity main = (MainActivity) screens.start(MainActivity.class);

        View charm = board(page(screens, main, RankCharmFragment.class), 0).getView();
        awaitText(charm, name(first));
        // The charm week board lists first but hides his bottom rank bar.
        assertEquals(View.GONE, charm.findViewById(R.id.ll_charm_bottom).getVisibility());
        View rich = board(page(screens, main, RankRichFragment.class), 1).getView();
        // On the rich day board he ranks second, behind the big spender.
        awaitText(rich, "我的排名\n2");
        awaitText(rich, name(bigSpender));

        // layout_first is the podium's first place, the big spender, whose detail opens in the men
        // detail screen.
        rich.findViewById(R.id.layout_first).performClick();
        Activity detail = screens.settle();
        assertTrue(detail instanceof UserDetailManActivity);
        awaitText(detail.getWindow().getDecorView(), name(bigSpender));
    }

    /**
     * Builds its own ActivityController instead of using Screens.start, so the test can pause and
     * stop the main screen and then bring it back.
     */
    @Test
    public void backOnTheRankTabTheAppShowsTheCoinsRechargedMeanwhile() throws Exception {
        server = AppServer.start();
        User me = useApp(signUp(server, "13900000006", 1));
        Screens screens = new Screens();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        page(screens, main.get(), RankRichFragment.class);

        // he leaves the app, recharges, and comes back to the rank tab
        main.pause().stop();
        // The 100 coins are credited only while the screen is stopped, so the wait passes only if
        // coming back refetches the user and stores the new value in App.
        server.credit(me.getId(), 100);
        main.start().resume();
        Screens.await("balance refreshed", () -> App.getInstance().getCurrentUser().getToken() == 100);
    }
}
