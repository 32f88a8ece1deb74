/*
 * Runs the statement screen against a freshly started local AppServer and checks that income and
 * expense rows come from the server one page at a time. The test first creates two users on the
 * server and sends 22 gifts, and only then opens the screen, so the first load already sees every
 * record. It reads the income fragment, swipes the ViewPager to the expenditure fragment, and then
 * fires a pull-up gesture to load the next page. The helper methods find a list fragment by class
 * and drive the refresh layout with synthetic touch events.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.common.BaseListFragment;
import com.lanterel.fastcall.fragment.ExpenditureFragment;
import com.lanterel.fastcall.fragment.IncomeFragment;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.api.GiftApi;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatementTest {

    /**
     * One Screens instance per test, used to start activities and let them settle; tearDown closes
     * it after each test.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void incomeAndExpensesComeFromTheServerAPageAtATime() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000121");
        // The income tab later shows exactly one row, holding "+300", so the 300 given to this
        // user here is the only income he has.
        User me = CoinUsers.man(server, "13900000122", 300);
        // 22 gifts make the expense list longer than one page: the first load shows 20 rows and
        // the pull-up adds the remaining 2. Each call passes a different "o" + i value.
        for (int i = 0; i < 22; i++) {
            call(GiftApi.sendGift(me.getId(), goddess.getId(), "1", "o" + i, 1));
        }
        Activity statement = screens.start(UserStatementActivity.class);

        BaseListFragment<?> income = fragment(statement, IncomeFragment.class);
        assertEquals(1, income.getAdapter().getItemCount());
        List<String> texts = Screens.visibleTexts(statement);
        assertTrue(texts.toString(), texts.contains("充值") && texts.contains("+300"));
        // The right-hand toolbar text is hidden on this screen.
        assertEquals(View.GONE, statement.findViewById(R.id.txt_toolbar_right).getVisibility());

        ((ViewPager) statement.findViewById(R.id.vp_statement)).setCurrentItem(1);
        // Selecting page 1 only swaps fragments, so settling is needed before the expenditure
        // fragment has loaded its first page.
        screens.settle();
        BaseListFragment<?> expenses = fragment(statement, ExpenditureFragment.class);
        // 20 of the 22 gifts show up, so the first page holds 20 rows.
        assertEquals(20, expenses.getAdapter().getItemCount());
        texts = Screens.visibleTexts(statement);
        assertTrue(texts.toString(), texts.contains("礼物 玫瑰 x1") && texts.contains("-10"));
        pullUp(expenses);
        screens.settle();
        // After the pull-up the list holds 20 + 2 = 22 rows, so the second page was appended, not
        // swapped in.
        assertEquals(22, expenses.getAdapter().getItemCount());
    }

    /**
     * Returns the first support fragment that is an instance of type and casts it to
     * BaseListFragment, so type must be a BaseListFragment subclass or the cast fails; if no
     * fragment matches, it fails the test with an AssertionError.
     */
    private static BaseListFragment<?> fragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (BaseListFragment<?>) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Scrolls to the end of the list and pulls it up to load the next page. */
    private static void pullUp(BaseListFragment<?> list) {
        RecyclerView recycler = list.getRecyclerView();
        // Scrolls to the last row and then measures and lays out the RecyclerView by hand at its
        // current size, so the scroll takes effect without waiting for a real frame and the list
        // counts as being at its end.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
        // The gesture goes to the smart-refresh layout that wraps the list, not to the
        // RecyclerView, because the wrapper is what turns a pull-up into a load of the next page.
        View layout = list.getSmartRefresh();
        long t = SystemClock.uptimeMillis();
        // The finger goes down 10 px above the bottom edge of the layout.
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves, each 20 ms later and 60 px higher than the last, carry the finger 600 px up
        // over 200 ms; the UP at 300 ms releases it at y - 600.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y - i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, y - 600, 0));
    }
}
