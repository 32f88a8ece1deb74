/*
 * Has a man page through the new-women list on the home tab and open a card. Twenty women are
 * signed up oldest first, but each is inserted at the front, so women ends up newest first in the
 * order the server lists them. The test checks the 18-per-page paging, that a sign-up made between
 * pages does not shift the second page, that a pull-to-refresh restarts from the newest, and that
 * only a certified woman's card opens her detail page.
 */
package com.lanterel.fastcall.fragment;

import static com.lanterel.fastcall.TestUsers.awaitText;
import static com.lanterel.fastcall.TestUsers.drag;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.useApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import appserver.AppServer;

import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.model.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {

    /**
     * Collects the user ids the adapter currently holds, in display order, so a page can be
     * compared with a sublist of women.
     */
    private static List<String> ids(HomeNewFragment home) {
        List<String> ids = new ArrayList<>();
        for (User user : home.getAdapter().getData()) {
            ids.add(user.getId());
        }
        return ids;
    }

    @Test
    public void aManBrowsesTheNewWomenPageByPageAndOpensAGoddess() throws Exception {
        AppServer server = AppServer.start();
        List<String> women = new ArrayList<>();
        // Phone numbers run from 13700001000 to 13700001019; add(0, …) leaves the last of them at
        // women.get(0).
        for (int i = 0; i < 20; i++) {
            women.add(0, signUp(server, "1370000" + (1000 + i), 2).getId());
        }
        // women.get(1) is the only certified woman, the second newest.
        server.certify(women.get(1));
        useApp(signUp(server, "13900000001", 1));
        Screens screens = new Screens();
        MainActivity main = (MainActivity) screens.start(MainActivity.class);
        Fragment homeTab = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // The new-women page is the first child fragment of the home tab.
        HomeNewFragment home = (HomeNewFragment) homeTab.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = home.getRecyclerView();

        // the newest first, a page of 18; the next page starts where the first began, a newcomer doesn't shift it
        Screens.await("first page", () -> home.getAdapter().getItemCount() == 18);
        // Page one holds women.get(0) through women.get(17).
        assertEquals(women.subList(0, 18), ids(home));
        User newcomer = signUp(server, "13700009999", 2);
        list.scrollToPosition(17);
        screens.settle();
        // Dragging the refresh layout up by 400 loads more; the scroll to 17 first puts the list
        // at its end.
        drag(home.getSmartRefresh(), -400);
        Screens.await("second page", () -> home.getAdapter().getItemCount() == 20);
        // Twenty items, equal to women with no newcomer in them: the second page continues from
        // where the first began, not from the current newest.
        assertEquals(women, ids(home));

        // pulling down starts again from the newest
        list.scrollToPosition(0);
        screens.settle();
        drag(home.getSmartRefresh(), 400);
        Screens.await("refreshed", () -> ids(home).get(0).equals(newcomer.getId()));
        screens.settle();
        // After the refresh there are 18 items: the newcomer followed by women.get(0) through
        // women.get(16).
        assertEquals(18, ids(home).size());

        // an uncertified woman's card opens nothing; a goddess's opens her page
        list.getChildAt(1).performClick();
        assertEquals("她还不是女神哦,暂时无法查看", ShadowToast.getTextOfLatestToast());
        // A toast with no started activity shows that the uncertified card did nothing else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        list.getChildAt(2).performClick();
        Activity detail = screens.settle();
        assertTrue(detail instanceof UserDetailWomenActivity);
        awaitText(detail.getWindow().getDecorView(), "用户" + women.get(1));
    }
}
