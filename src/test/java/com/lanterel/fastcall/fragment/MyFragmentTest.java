/*
 * Covers the personal tab of MainActivity for women: the figures shown, where each entry leads,
 * and the voice switch and video price. Each test creates its users on a local AppServer, puts one
 * of them into App, and opens the tab through myPage; the field screens is closed after each test.
 * Taps go through CoinUsers.tap, and started activities are read from the application shadow,
 * where each read consumes one intent. The price picker is moved with hand-built touch events from
 * the drag helper at the end.
 */
package com.lanterel.fastcall.fragment;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import appserver.AppServer;

import com.google.gson.JsonObject;
import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.CoinUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.AttentionListActivity;
import com.lanterel.fastcall.activity.FansListActivity;
import com.lanterel.fastcall.activity.GiftListActivity;
import com.lanterel.fastcall.activity.GirlRightWebViewActivity;
import com.lanterel.fastcall.activity.GirlVerify_BaseActiviy;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.activity.UserSettingsActivity;
import com.lanterel.fastcall.activity.UserStatementActivity;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.widget.PickerView;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Shared by the tests and the myPage helper, and closed in tearDown.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void myPageShowsTheServersFiguresAndEachEntryOpensItsScreen() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000091");
        User fan = CoinUsers.man(server, "13900000092", 200);
        // Two of gift "33" from the fan give the gift count 2 and the 30 shown as golden beans.
        call(GiftApi.sendGift(fan.getId(), goddess.getId(), "33", "o1", 2));
        // The fan's follow is what the page reports as 1 under tv_me_following.
        call(TestUsers.api().addPaste(fan.getId(), goddess.getId()));
        App.getInstance().setUser(goddess);
        Activity main = myPage(screens);

        assertEquals("2", text(main, R.id.tv_me_present_num));
        assertEquals("1", text(main, R.id.tv_me_following));
        assertEquals("LV.1", text(main, R.id.image_certification_icon));
        assertEquals("30", text(main, R.id.tx_item_me_goldenBeans));
        // Each pair is a view id and the activity class its tap must start.
        Object[][] entries = {{R.id.ll_me_friend, AttentionListActivity.class}, {R.id.ll_me_fans, FansListActivity.class},
                {R.id.lin_me_golden_beans, UserStatementActivity.class}, {R.id.tv_me_setting, UserSettingsActivity.class},
                {R.id.rel_go_edit, UserDetailWomenActivity.class},
                {R.id.txt_Certification_Goddess, GirlRightWebViewActivity.class},
                {R.id.textView_help, WebViewActivity.class}, {R.id.ll_me_present, GiftListActivity.class}};
        Intent opened = null;
        for (Object[] entry : entries) {
            CoinUsers.tap(main.findViewById((Integer) entry[0]));
            // Each read removes the intent, so every entry is checked only against what its own
            // tap started.
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
        }

        // After the loop, opened is the gift-list intent from the last entry; starting it shows
        // the gift row and its 30-bean value.
        List<String> gifts = Screens.visibleTexts(screens.start(opened));
        assertTrue(gifts.toString(), gifts.contains("么么哒  x 2") && gifts.contains("来自  " + fan.getNick_name())
                && gifts.contains("30金豆"));
    }

    @Test
    public void aCertifiedGoddessSwitchesAndPricesAreStoredWithinTheirRange() throws Exception {
        AppServer server = AppServer.start();
        User goddess = TestUsers.goddess(server, "13900000101");
        App.getInstance().setUser(goddess);
        Activity main = myPage(screens);

        CoinUsers.tap(main.findViewById(R.id.lin_me_audio));
        screens.settle();
        // The goddess's voice is on at first; one tap turns it off, stored below as voice_state 2.
        assertEquals("已关闭语音", ShadowToast.getTextOfLatestToast());
        CoinUsers.tap(main.findViewById(R.id.tv_me_video_price));
        screens.settle();
        DialogFragment charge = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(MyFragment.SET_CHARGE_TAG);
        PickerView picker = charge.getDialog().findViewById(R.id.show_num_picker);
        // The picker needs a laid-out height; a zero height would make the drag below move
        // nothing.
        assertTrue(picker.getHeight() > 0);
        // With up = 2/5 of the height, the touch moves from 0.5h to 0.1h and ends on 20, which the
        // next assertions expect.
        drag(picker, picker.getHeight() / 5f * 2);   // two of the 0, 10, ..., 500 up
        CoinUsers.tap(charge.getDialog().findViewById(R.id.btn_dialog_positive));
        screens.settle();

        JsonObject stored = server.user(goddess.getId());
        assertEquals(2, stored.get("voice_state").getAsInt());
        assertEquals(1, stored.get("video_state").getAsInt());
        // Video stays on at 1, and the picked 20 is stored as the price.
        assertEquals(20, stored.get("video_money").getAsInt());
        assertEquals(main.getString(R.string.mibi_one_minute, 20), text(main, R.id.tv_me_video_price));
        // 510 lies above the top value of 500, so the server rejects it with error 100005 and
        // keeps 20.
        assertEquals("100005 收费超出可设置的范围", call(TestUsers.api().setChargingInfo(goddess.getId(),
                Collections.singletonMap("video_money", "510"))).error);
        assertEquals(20, server.user(goddess.getId()).get("video_money").getAsInt());
    }

    @Test
    public void anUncertifiedWomanIsSentToCertificationInsteadOfSwitching() throws Exception {
        AppServer server = AppServer.start();
        User woman = TestUsers.signUp(server, "13900000111", 2);
        App.getInstance().setUser(woman);
        Activity main = myPage(screens);

        CoinUsers.tap(main.findViewById(R.id.lin_me_audio));
        // An uncertified woman's tap on the voice switch opens verification instead of toggling
        // it.
        assertEquals(GirlVerify_BaseActiviy.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Her voice_state stays at 1, so the tap did not switch voice off.
        assertEquals(1, server.user(woman.getId()).get("voice_state").getAsInt());
    }

    private static Activity myPage(Screens screens) throws Exception {
        Activity main = screens.start(MainActivity.class);
        // Clears intents left from starting MainActivity, so the tests see only what their own
        // taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CoinUsers.tap(main.findViewById(R.id.main_footbar_personal));
        screens.settle();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends down at the picker's vertical middle, two moves and an up 50 ms apart, each at a
     * smaller y; positive up therefore drags upward.
     */
    private static void drag(PickerView picker, float up) {
        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - up / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y - up, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y - up, 0));
    }
}
