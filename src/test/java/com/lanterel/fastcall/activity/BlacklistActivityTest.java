/*
 * Drives the blacklist end to end against a local AppServer. One user blacks a certified second
 * user from the more menu on her detail page, and the test checks the toast, the server record and
 * the notice she receives. setUp creates both accounts and makes the second one the app's current
 * user. The first test connects both sides over IM and registers a listener that collects every
 * message reaching her into goddessInbox. toggleBlack and lastNotice are the shared steps, and the
 * second test checks the refusals of addBlack and deleteBlack directly.
 */
package com.lanterel.fastcall.activity;

import static com.lanterel.fastcall.network.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import appserver.AppServer;

import com.lanterel.fastcall.TestUsers;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.JsonUtils;
import com.mellanix.callback.OnMessageUpdatedListener;
import com.mellanix.im.ImClient;
import com.mellanix.im.MessageManager;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.UserEntity;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Blacking a goddess from her page's more menu, what that stops, and taking her off again. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {

    private final Screens screens = new Screens();
    /**
     * Filled only by the inbox listener below, in arrival order, so its last element is the newest
     * message the goddess received.
     */
    private final List<MessageEntity> goddessInbox = new ArrayList<>();
    private final OnMessageUpdatedListener inbox = new OnMessageUpdatedListener() {
        @Override
        public void onMessageUpdated(MessageEntity message) {
            goddessInbox.add(message);
        }
    };
    private AppServer server;
    private ApiService api;
    private User goddess;
    private User me;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        api = RetrofitClient.getInstance().getApiService();
        // The two accounts are signed up with different third arguments; only the first is
        // certified, and only the second becomes the app's current user.
        goddess = TestUsers.signUp(server, "13900000041", 2);
        server.certify(goddess.getId());
        me = TestUsers.signUp(server, "13900000042", 1);
        App.getInstance().setUser(me);
    }

    @After
    public void tearDown() {
        // Undoes the listener registration and the IM login made by the first test, so nothing
        // keeps feeding goddessInbox afterwards.
        MessageManager.getInstance().removeDelegate(inbox);
        ImClient.getInstance().logout();
    }

    /** Taps "拉黑" / "移出黑名单" in the page's more menu. */
    private void toggleBlack(Activity detail) throws Exception {
        // The more menu is a popup window, so its entry is reached through the latest popup
        // Robolectric recorded. Because the same entry both adds and removes, the caller decides
        // whether a confirmation dialog still has to be clicked.
        detail.findViewById(R.id.img_head_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.black_tv).performClick();
        screens.settle();
    }

    /** The blacklist notice the goddess last got: the user JSON of herself as I see her. */
    private User lastNotice() {
        // Reads only the newest message; on an empty inbox get(-1) throws
        // IndexOutOfBoundsException, so call it only after a blacklist change has produced a
        // notice.
        MessageEntity notice = goddessInbox.get(goddessInbox.size() - 1);
        assertEquals(MessageType.TYPE_PULL_BLACK.getValue(), notice.getType());
        assertEquals(me.getId(), notice.getSenderId());
        // The notice content parses as a User whose id must be the goddess; its isBlack is nonzero
        // while she is blacked and zero once she is removed.
        User about = JsonUtils.fromJson(notice.getContent(), User.class);
        assertEquals(goddess.getId(), about.getId());
        return about;
    }

    @Test
    public void blackFromTheMoreMenuStopsTheChatAndTheBlacklistTakesHerOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the goddess is online on her phone; I am connected on mine
        RongIMClient.connect(goddess.getRongyuntoken(), null);
        // Her side is connected through RongIMClient with her own token while ImClient connects as
        // me, so both ends of the chat run in this one process.
        ImClient.getInstance().setCurrentUser(new UserEntity(me.getId(), me.getNick_name(), me.getPhoto(), me.getSex(), me.getAge()));
        ImClient.getInstance().connect(me.getId(), me.getRongyuntoken(), null);
        MessageManager.getInstance().setDelegate(inbox);

        Activity detail = screens.start(new Intent(app, UserDetailWomenActivity.class).putExtra("userId", goddess.getId()));
        toggleBlack(detail);
        // Blacking asks for confirmation, and the dialog's left button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        screens.settle();
        assertEquals("加入黑名单成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.blacked(me.getId(), goddess.getId()));
        assertNotEquals(0, lastNotice().getIsBlack());

        // BlackUserChecker: no message to someone I blacked
        detail.findViewById(R.id.message_chat).performClick();
        Activity chat = screens.settle();
        assertTrue(chat instanceof MessageDetailActivity);
        ((EditText) chat.findViewById(R.id.comment_et)).setText("你好");
        chat.findViewById(R.id.tv_send_comment).performClick();
        screens.settle();
        assertEquals("对方已被你拉黑", ShadowToast.getTextOfLatestToast());
        // Still exactly one message, the blacklist notice, so the refused "你好" never reached her.
        assertEquals(1, goddessInbox.size());
        chat.finish();
        screens.settle();

        // the same menu takes her off, with no confirmation
        toggleBlack(detail);
        // Removal shows no dialog, so its toast is checked straight after toggleBlack.
        assertEquals("移除黑名单成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.blacked(me.getId(), goddess.getId()));
        assertEquals(0, lastNotice().getIsBlack());

        // blacked again, she is listed in the blacklist, whose button takes her off
        toggleBlack(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        screens.settle();
        Activity blacklist = screens.start(BlacklistActivity.class);
        assertTrue(Screens.visibleTexts(blacklist).contains(goddess.getNick_name()));
        RecyclerView list = blacklist.findViewById(R.id.recycleView);
        // She is the only entry, so her row is child 0; its button removes her and the list falls
        // back to its empty text.
        list.getChildAt(0).findViewById(R.id.tv_user_button).performClick();
        screens.settle();
        assertFalse(server.blacked(me.getId(), goddess.getId()));
        assertTrue(Screens.visibleTexts(blacklist).contains("黑名单里还没有人"));
    }

    @Test
    public void blackingTwiceOrYourselfAndRemovingAnUnknownRecordAreRefused() throws Exception {
        // The isBlack value of the returned User is the argument deleteBlack takes to remove that
        // record.
        User black = call(api.addBlack(me.getId(), goddess.getId())).data;
        // Each refusal arrives in Result.error as "code message": 110001 for a duplicate, 0 for
        // blacking oneself.
        assertEquals("110001 对方已在黑名单中", call(api.addBlack(me.getId(), goddess.getId())).error);
        assertEquals("0 参数错误", call(api.addBlack(me.getId(), me.getId())).error);
        assertEquals("Success", call(api.deleteBlack(black.getIsBlack())).data);
        // Deleting the same record a second time fails, and the pair stays unblacked.
        assertEquals("0 请求失败", call(api.deleteBlack(black.getIsBlack())).error);
        assertFalse(server.blacked(me.getId(), goddess.getId()));
    }
}
