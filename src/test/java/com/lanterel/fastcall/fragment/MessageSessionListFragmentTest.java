/*
 * Checks the conversation list on the message page for a man with one goddess peer. Two texts from
 * her raise the footer's unread badge to 2, her row shows her name, the last text, the unread
 * count and the formatted contact time, and opening the chat clears both the badge and the row's
 * count.
 */
package com.lanterel.fastcall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.ChatPeer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.activity.MainActivity;
import com.lanterel.fastcall.activity.MessageDetailActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.TimeUtils;
import com.mellanix.im.MessageManager;
import com.mellanix.model.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageSessionListFragmentTest {

    @Test
    public void conversationsListedWithUnreadCountAndATapOpensTheChat() throws Exception {
        AppServer server = AppServer.start();
        ChatPeer goddess = ChatPeer.goddess(server, "13900000001", 10);
        User me = ChatPeer.signInApp(server, "13900000002", 100);
        Screens screens = new Screens();
        Activity main = screens.start(MainActivity.class);
        goddess.connect();
        // The two texts arrive in order, so "在吗" is the last one and becomes the row's preview.
        goddess.send(me.getId(), MessageType.TYPE_TEXT, "你好", null);
        goddess.send(me.getId(), MessageType.TYPE_TEXT, "在吗", null);
        TextView badge = main.findViewById(R.id.msg_unread_tv);
        // The badge is checked on the home tab before the message page is opened.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.main_footbar_community).performClick();
        screens.settle();
        ListView list = main.findViewById(R.id.lv_message_session);
        View row = list.getChildAt(0);
        assertEquals(goddess.user.getNick_name(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        // The expected time comes from the stored conversation record, so the check does not
        // depend on when the test runs.
        long contactTime = MessageManager.getInstance().getRecordByTarget(goddess.user.getId()).getContactTime();
        assertEquals(TimeUtils.formatTime(contactTime), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        // The tap goes to item_ll inside the row, not to the ListView row itself.
        row.findViewById(R.id.item_ll).performClick();
        Activity chat = screens.settle();
        assertTrue(chat instanceof MessageDetailActivity);
        assertTrue(Screens.visibleTexts(chat).contains("在吗"));
        // The badge is a view looked up before the chat opened, so this checks it was updated in
        // place.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_unread).getVisibility());
    }
}
