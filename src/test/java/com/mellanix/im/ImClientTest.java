/*
 * Runs ImClient and MessageManager against an in-process RongIMClient, where two sessions, this
 * user's and a peer's, exchange messages. connectPeer installs a receive listener that collects
 * into peerInbox. connectMe wires ImClient's status and connect callbacks into the test's lists,
 * and peerSends posts a message the way the peer's client would. Every step idles the main looper
 * so callbacks have run before the lists are checked. tearDown logs ImClient out and disconnects
 * both tokens, because client state outlives each test.
 */
package com.mellanix.im;

import android.app.Application;

import com.lanterel.fastcall.utils.JsonUtils;
import com.mellanix.callback.OnMessageUpdatedListener;
import com.mellanix.callback.RecordCallback;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.RecordEntity;
import com.mellanix.model.SentStatus;
import com.mellanix.model.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImClientTest {

    /**
     * Both tokens take the rc-<id>- form; the refusal test uses a token without it.
     */
    private static final String MY_TOKEN = "rc-1001-a1b2c3";
    private static final String PEER_TOKEN = "rc-2002-d4e5f6";

    /**
     * Filled by callbacks during a test; every test instance starts with empty lists.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private final List<String> connected = new ArrayList<>();
    private final List<Message> peerInbox = new ArrayList<>();
    private final List<String> sendEvents = new ArrayList<>();
    /**
     * Set by onTokenIncorrect.
     */
    private boolean tokenIncorrect;

    @After
    public void tearDown() {
        // 本进程内的连接是全局的，逐个断开
        ImClient.getInstance().logout();
        // After ImClient's own logout, each token is connected and then disconnected in turn, the
        // peer's first.
        RongIMClient.connect(PEER_TOKEN, null);
        RongIMClient.getInstance().disconnect();
        RongIMClient.connect(MY_TOKEN, null);
        RongIMClient.getInstance().disconnect();
        shadowOf(getMainLooper()).idle();
    }

    private void connectPeer() {
        RongIMClient.setConnectionStatusListener(null);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Only collects the messages; the send test reads their JSON payload.
                peerInbox.add(message);
                return true;
            }
        });
        RongIMClient.connect(PEER_TOKEN, null);
    }

    private void connectMe(String token) {
        Application app = RuntimeEnvironment.getApplication();
        // init comes before the listeners and connect, and the current user set below is what
        // outgoing messages carry as their sender.
        ImClient.getInstance().init(app);
        ImClient.getInstance().setStatusListener(new ImClient.StatusListener() {
            @Override
            public void onStatusChanged(int status) {
                statuses.add(status);
            }
        });
        ImClient.getInstance().setCurrentUser(new UserEntity("1001", "阿明", "me.jpg", 1, 25));
        ImClient.getInstance().connect("1001", token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connected.add(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
                tokenIncorrect = true;
            }
        });
        // Connect results are delivered through the main looper, so they are drained before the
        // caller asserts on them.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void connectedClientSendsToPeerInProcess() {
        connectPeer();
        connectMe(MY_TOKEN);
        assertEquals("1001", connected.get(0));
        assertTrue(statuses.contains(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()));

        MessageEntity message = MessageManager.getInstance().createTextMessage("1001", "2002",
                ConversationType.PRIVATE.getCode(), "你好");
        // The callbacks record their order, with onAttached expected before onSuccess.
        ImClient.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {
            @Override
            public void onAttached(MessageEntity message) {
                sendEvents.add("attached");
            }

            @Override
            public void onSuccess(MessageEntity message) {
                sendEvents.add("success:" + message.getContent());
            }

            @Override
            public void onError(MessageEntity message, ResultCode errorCode) {
                sendEvents.add("error");
            }
        });
        shadowOf(getMainLooper()).idle();

        assertEquals("[attached, success:你好]", sendEvents.toString());
        assertEquals(1, peerInbox.size());
        // The peer receives a TextMessage whose text is the MessageEntity as JSON. Decoding it
        // gives back the content, sender id, send time and sender name.
        MessageEntity received = JsonUtils.fromJson(((TextMessage) peerInbox.get(0).getContent()).getContent(), MessageEntity.class);
        assertEquals("你好", received.getContent());
        assertEquals("1001", received.getSenderId());
        assertEquals(message.getSendTime(), received.getSendTime());
        assertEquals("阿明", received.getSendUser().getName());
    }

    @Test
    public void tokenNotIssuedByServerIsRefused() {
        connectMe("1001-token");

        assertTrue(tokenIncorrect);
        assertTrue(connected.isEmpty());
        assertEquals("token错误", ShadowToast.getTextOfLatestToast());
        assertTrue(statuses.contains(RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT.getValue()));
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void peerMessagesAreStoredCountedAndRecalled() {
        connectMe(MY_TOKEN);
        final List<Integer> counts = new ArrayList<>();
        final List<MessageEntity> updates = new ArrayList<>();
        RecordCallback recordCallback = new RecordCallback() {
            @Override
            public void onRecordsLoaded(List<RecordEntity> list) {
            }

            @Override
            public void onCountChanged(int num) {
                counts.add(num);
            }
        };
        OnMessageUpdatedListener updatedListener = new OnMessageUpdatedListener() {
            @Override
            public void onMessageUpdated(MessageEntity msg) {
                updates.add(msg);
            }
        };
        MessageManager.getInstance().addRecordCallback(recordCallback);
        MessageManager.getInstance().setDelegate(updatedListener);
        connectPeer();

        peerSends("在吗", 5000L, SentStatus.SENDING);
        peerSends("看到回我", 6000L, SentStatus.SENDING);
        MessageManager.getInstance().setChatingId("2002");
        peerSends("好的", 7000L, SentStatus.SENDING);
        peerSends("在吗", 5000L, SentStatus.CANCELED);
        MessageManager.getInstance().removeRecordCallback(recordCallback);
        MessageManager.getInstance().removeDelegate(updatedListener);

        // Four messages give three count events and the count stops at 2 once the chat is open,
        // while the delegate sees all four.
        assertEquals("[1, 2, 2]", counts.toString());
        assertEquals(4, updates.size());
        List<MessageEntity> history = MessageManager.getInstance().getHistory("2002", 0);
        // History holds three entries, not four: the cancelled repeat updated the first stored
        // message instead of adding one, and with send time 5000 it sorts first.
        assertEquals(3, history.size());
        assertEquals(SentStatus.CANCELED.getValue(), history.get(0).getSendStatus());
        assertEquals("2002", history.get(1).getTargetId());
        assertEquals("小美", history.get(1).getSendUser().getName());
        // The record's last content is the text of the third message, the newest by send time.
        assertEquals("好的", MessageManager.getInstance().getRecordByTarget("2002").getLastContent());
        // The current user set in connectMe is persisted in EntityStore.
        assertEquals("阿明", EntityStore.getInstance().getUser("1001").getName());
    }

    /**
     * 对方客户端发消息：和 ImClient 一样，把消息 json 放进文本消息
     */
    private void peerSends(String text, long sendTime, SentStatus status) {
        MessageEntity message = new MessageEntity();
        // 对方库里的 id，随 json 一起过来
        message.setId(1L);
        message.setSenderId("2002");
        message.setTargetId("1001");
        message.setCategoryId(ConversationType.PRIVATE.getCode());
        message.setType(MessageType.TYPE_TEXT.getValue());
        message.setContent(text);
        message.setSendStatus(status.getValue());
        message.setSendTime(sendTime);
        UserEntity sender = new UserEntity("2002", "小美", "her.jpg", 2, 22);
        sender.setId(1L);
        message.setSendUser(sender);
        // Wraps the entity's JSON in a TextMessage addressed to 1001, the same format the send
        // test reads back from peerInbox.
        RongIMClient.getInstance().sendMessage(Message.obtain("1001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(JsonUtils.toJson(message))), null, null, null);
        // Idling lets the receiving side store and report each message before the next one is
        // sent.
        shadowOf(getMainLooper()).idle();
    }
}
