package com.lanterel.fastcall;

import static com.lanterel.fastcall.network.Calls.call;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.SentStatus;
import com.mellanix.model.UserEntity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The other side of a chat: an account on the server replacement whose own client (another device) is connected
 * to the in-process IM and sends what its app would send (the message JSON in a RongCloud text message).
 */
public final class ChatPeer {

    public final User user;
    /** What the peer's client received. */
    public final List<MessageEntity> inbox = new ArrayList<>();
    /**
     * Starting one minute back lets the first send use the current time.
     */
    private long lastSendTime = System.currentTimeMillis() - 60000;

    public ChatPeer(User user) {
        this.user = user;
    }

    /** A new account signed in with the server's SMS code; sex 1 male, 2 female. */
    public static User signIn(AppServer server, String tel, int sex) throws Exception {
        ApiService api = RetrofitClient.getInstance().getApiService();
        call(api.getSmsCode(tel));
        // The login uses the code the server issued for this tel.
        User user = call(api.login(tel, server.smsCode(tel), 3, "device", "7")).data;
        return call(api.selectGender(user.getId(), sex)).data;
    }

    /** A certified goddess whose messages cost {@code smsMoney} coins. */
    public static ChatPeer goddess(AppServer server, String tel, int smsMoney) throws Exception {
        User her = signIn(server, tel, 2);
        server.certify(her.getId());
        call(RetrofitClient.getInstance().getApiService().setChargingInfo(her.getId(),
                Collections.singletonMap("sms_money", String.valueOf(smsMoney))));
        // The profile is read back so the peer carries the certification and sms_money just set.
        return new ChatPeer(call(RetrofitClient.getInstance().getApiService().getPersionOne(her.getId())).data);
    }

    /** A male with {@code coins} (a paid recharge) who is this app's signed-in user, with the file host Splash stores. */
    public static User signInApp(AppServer server, String tel, int coins) throws Exception {
        ApiService api = RetrofitClient.getInstance().getApiService();
        User him = signIn(server, tel, 1);
        server.credit(him.getId(), coins);
        User me = call(api.getPersionOne(him.getId())).data;
        App.getInstance().setUser(me);
        // Tests skip Splash, so the file host it would store is written here under the same key.
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "QINIU_HOST", call(api.getAppConfig("QiniuStorageUrl")).data);
        return me;
    }

    /** Connects the peer's client (after the app's, whose connection keeps its own listeners). */
    public ChatPeer connect() {
        // This replaces the static listeners for the peer's client, so it must run after the app's
        // client has connected.
        RongIMClient.setConnectionStatusListener(null);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Only text content holding message JSON is expected. Any other content type fails
                // the cast.
                inbox.add(JsonUtils.fromJson(((TextMessage) message.getContent()).getContent(), MessageEntity.class));
                return true;
            }
        });
        RongIMClient.connect(user.getRongyuntoken(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Sends a message of this type to {@code targetId} as the peer's app does. */
    public MessageEntity send(String targetId, MessageType type, String content, String extra) {
        MessageEntity message = new MessageEntity();
        message.setId(1L);
        message.setSenderId(user.getId());
        message.setTargetId(targetId);
        message.setCategoryId(ConversationType.PRIVATE.getCode());
        message.setType(type.getValue());
        message.setContent(content);
        message.setExtra(extra);
        message.setSendStatus(SentStatus.SENDING.getValue());
        // Send times strictly increase even within one millisecond. For example, two sends at 1000
        // get 1000 and 1001.
        lastSendTime = Math.max(System.currentTimeMillis(), lastSendTime + 1);
        message.setSendTime(lastSendTime);
        message.setSendUser(new UserEntity(user.getId(), user.getNick_name(), user.getPhoto(), user.getSex(), user.getAge()));
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(JsonUtils.toJson(message))), null, null, null);
        // Run the main looper so the message is delivered before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
