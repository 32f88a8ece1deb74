/*
 * Opens a man's detail page as a goddess and checks two things: the gift section lists only the
 * gifts he gave, one entry per gift kind, and following and then unfollowing him updates both the
 * button text and the counts stored on the server. All users and gifts are created on a local
 * AppServer before the activity starts, and the User object is handed to the page as an intent
 * extra.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.TestUsers.awaitToast;
import static com.lanterel.fastcall.TestUsers.awaitText;
import static com.lanterel.fastcall.TestUsers.giveGift;
import static com.lanterel.fastcall.TestUsers.goddess;
import static com.lanterel.fastcall.TestUsers.signUp;
import static com.lanterel.fastcall.TestUsers.useApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.model.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDetailManActivityTest {

    @Test
    public void aGoddessSeesAManWithTheGiftsHeGaveAndFollowsAndUnfollowsHim() throws Exception {
        AppServer server = AppServer.start();
        // He is signed up with kind 1, while "other" and "me" are goddesses; useApp makes "me" the
        // signed-in user who views the page.
        User him = signUp(server, "13900000001", 1);
        User other = goddess(server, "13900000002");
        User me = useApp(goddess(server, "13900000003"));
        // He gives two of gift "1" to other and one of gift "3" to me, while me gives him five of
        // gift "1". Only his outgoing gifts count, so the header shows (3) = 2 + 1, the entries
        // are x2 and x1, and there is no x5.
        giveGift(server, him, other, "1", 2);
        giveGift(server, him, me, "3", 1);
        giveGift(server, me, him, "1", 5);
        Screens screens = new Screens();
        // This page receives the whole User under the "userInfo" extra, not just an id.
        Activity page = screens.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailManActivity.class)
                .putExtra("userInfo", him));

        // his gifts are the ones he gave, one entry a kind
        awaitText(page.getWindow().getDecorView(), "用户" + him.getId());
        // Both the name and the gift rows load asynchronously, so the test waits for each before
        // reading the visible texts.
        awaitText(page.getWindow().getDecorView(), "x2");
        List<String> texts = Screens.visibleTexts(page);
        assertTrue(texts.contains("用户" + him.getId()));
        assertEquals("他送出的礼物(3)", ((TextView) page.findViewById(R.id.tv_gift_num)).getText().toString());
        assertTrue(texts.contains("x2"));
        assertTrue(texts.contains("x1"));

        TextView concern = page.findViewById(R.id.textView_concern);
        Screens.click(concern);
        // Each click waits for the server's toast before checking the button text, because the
        // text changes only after the reply arrives.
        awaitToast("关注成功!");
        assertEquals("已关注", concern.getText().toString());
        // After a follow, his fanssize on the server becomes 1.
        assertEquals(1, server.user(him.getId()).get("fanssize").getAsInt());
        Screens.click(concern);
        awaitToast("取消关注成功!");
        assertEquals("关注", concern.getText().toString());
        assertEquals(0, server.user(him.getId()).get("fanssize").getAsInt());
        // After the unfollow, his fanssize and the viewer's caresize are both back to 0.
        assertEquals(0, server.user(me.getId()).get("caresize").getAsInt());
    }
}
