/*
 * Tests the one-time gender choice for a fresh account. newAccount signs in by phone and SMS code,
 * so no gender is set yet. choose() taps a gender, the confirm button and the dialog's right
 * button. A man then sees SelectGodActivity listing the goddesses that are certified and whose
 * state is "1", in sign-up order. After picking, he lands on the main screen with is_from 1, and
 * one greeting from say_hello_array reaches the watched goddess's ChatPeer. A woman goes straight
 * to the main screen. Server, api and screens are created fresh in setUp for each test.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import appserver.AppServer;

import com.lanterel.fastcall.ChatPeer;
import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.mellanix.im.MessageManager;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new account chooses its gender once; a man is then shown the online goddesses to greet. */
@RunWith(RobolectricTestRunner.class)
public class SelectSexActivityTest {

    private AppServer server;
    private ApiService api;
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        // Created per test and closed in tearDown.
        screens = new Screens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** A new account signed in with its phone, gender not chosen yet. */
    private User newAccount(String tel) throws Exception {
        call(api.getSmsCode(tel));
        // Logs in with the code the server issued for this tel; 3, "device" and "7" are passed as
        // given.
        User me = call(api.login(tel, server.smsCode(tel), 3, "device", "7")).data;
        // Makes the returned account the current user, so the screens run as it.
        App.getInstance().setUser(me);
        return me;
    }

    /** A goddess (certified or not) whose app is shown (1) or gone (2). */
    private User goddess(String tel, boolean certified, String state) throws Exception {
        // Signs up with sex 2.
        User her = TestUsers.signUp(server, tel, 2);
        if (certified) {
            server.certify(her.getId());
        }
        // Sets the goddess's IM state, "1" for shown or "2" for gone.
        call(api.updateImState(her.getId(), state, "1"));
        return her;
    }

    /**
     * gender is a view id, either R.id.tv_man or R.id.tv_woman, not the stored sex value.
     */
    private Activity choose(int gender) throws Exception {
        Activity page = screens.start(SelectSexActivity.class);
        page.findViewById(gender).performClick();
        page.findViewById(R.id.btn_sure_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        return page;
    }

    @Test
    public void manGreetsTheOnlineGoddesses() throws Exception {
        // Of the four goddesses, only first and second are both certified and in state "1", so the
        // list below must hold exactly those two, in that order.
        User first = goddess("13900000060", true, "1");
        User second = goddess("13900000061", true, "1");
        goddess("13900000062", true, "2");
        goddess("13900000063", false, "1");
        User me = newAccount("13800000064");
        // The second goddess's phone connects to IM so the test can read what arrives in her
        // inbox.
        ChatPeer secondsPhone = new ChatPeer(second).connect();

        choose(R.id.tv_man);
        SelectGodActivity gods = (SelectGodActivity) screens.settleOn(SelectGodActivity.class);
        // Choosing man stores sex 1, both on the server and in the app's current user.
        assertEquals(1, server.user(me.getId()).get("sex").getAsInt());
        assertEquals(1, App.getInstance().getCurrentUser().getSex());
        RecyclerView grid = gods.findViewById(R.id.recycleView);
        // The list loads asynchronously, so the test waits until the adapter has items.
        Screens.await("goddesses listed", () -> grid.getAdapter().getItemCount() > 0);
        List<User> shown = gods.getAdapter().getData();
        assertEquals(2, shown.size());
        assertEquals(first.getId(), shown.get(0).getId());
        assertEquals(second.getId(), shown.get(1).getId());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        gods.findViewById(R.id.tv_select_god).performClick();
        Activity main = (MainActivity) screens.settleOn(MainActivity.class);
        // is_from 1 marks the main screen as reached from this flow; the woman's path checks the
        // same value.
        assertEquals(1, main.getIntent().getIntExtra("is_from", 0));

        // once the IM is connected, one greeting goes to the chosen goddess and stands in his conversations
        Screens.await("greeted", () -> secondsPhone.inbox.size() == 1);
        String greeting = secondsPhone.inbox.get(0).getContent();
        assertTrue(greeting, Arrays.asList(main.getResources().getStringArray(R.array.say_hello_array)).contains(greeting));
        // The sender id is the new account, not one of the goddesses.
        assertEquals(me.getId(), secondsPhone.inbox.get(0).getSenderId());
        // The greeting also becomes the last message in his conversation with her.
        assertEquals(greeting, MessageManager.getInstance().getRecordByTarget(second.getId()).getLastContent());
        screens.settle();
        // After the screens settle again, there is still only one greeting, so it is not sent
        // twice.
        assertEquals(1, secondsPhone.inbox.size());
    }

    @Test
    public void womanGoesToTheMainScreen() throws Exception {
        User me = newAccount("13800000065");
        choose(R.id.tv_woman);
        Activity main = (MainActivity) screens.settleOn(MainActivity.class);
        // Choosing woman stores sex 2 on the server.
        assertEquals(2, server.user(me.getId()).get("sex").getAsInt());
        assertEquals(1, main.getIntent().getIntExtra("is_from", 0));
    }
}
