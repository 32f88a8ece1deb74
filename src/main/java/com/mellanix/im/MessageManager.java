/*
 * Keeps one process-wide manager that builds outgoing chat messages, stores them and each
 * conversation's summary record through EntityStore, and hands messages to ImClient for sending.
 * Incoming messages arrive through the receiver registered in init and pass through onReceived,
 * which re-keys them to the sender, stores them, raises unread counts and notifies listeners. A
 * small in-memory user cache sits in front of EntityStore, and lastSendTime keeps send times
 * strictly increasing within the process. Each notification iterates over a copy of its listener
 * list, so a listener may remove itself while being called.
 */
package com.mellanix.im;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanterel.fastcall.utils.JsonUtils;
import com.mellanix.callback.OnCompleteListener;
import com.mellanix.callback.OnMessageDeletedListener;
import com.mellanix.callback.OnMessageReadListener;
import com.mellanix.callback.OnMessageSentListener;
import com.mellanix.callback.OnMessageUpdatedListener;
import com.mellanix.callback.RecordCallback;
import com.mellanix.model.MessageDirection;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.MsgImageEntity;
import com.mellanix.model.MsgVedioEntity;
import com.mellanix.model.RecordEntity;
import com.mellanix.model.SentStatus;
import com.mellanix.model.UserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息管理：创建、发送、接收消息，本地存储（EntityStore），会话记录与未读数，各类监听
 */
public class MessageManager {

    /**
     * 收发消息回调（应用级）
     */
    public interface MessageCallback {
        void onMessageReceived(MessageEntity message);

        void onMessageSent(MessageEntity message);
    }

    // 每页历史消息条数
    private static final int PAGE_SIZE = 20;

    /**
     * Created lazily by getInstance and never set back to null, so listeners and caches live as
     * long as the process.
     */
    private static MessageManager instance;

    /**
     * Single application-level callback; a later setMessageCallback replaces the earlier one, and
     * null turns it off because every use checks for null.
     */
    private MessageCallback messageCallback;

    // 当前打开的聊天对象，收到他的消息不计未读
    private String chatingId;

    /**
     * Last send time handed out by buildMessage, in milliseconds; it starts at 0 in each process,
     * so the first message simply takes the current clock.
     */
    private long lastSendTime;

    /**
     * Users by userId, filled by saveUser and by successful lookups in getUser; clearCache empties
     * it.
     */
    private Map<String, UserEntity> users = new HashMap<>();

    /**
     * Each list holds a listener at most once: the add methods skip one already present by equals,
     * and the remove methods drop it.
     */
    private List<OnMessageUpdatedListener> updatedListeners = new ArrayList<>();
    private List<OnMessageReadListener> readListeners = new ArrayList<>();
    private List<OnMessageDeletedListener> deletedListeners = new ArrayList<>();
    private List<RecordCallback> recordCallbacks = new ArrayList<>();
    private List<OnCompleteListener> completeListeners = new ArrayList<>();

    /**
     * Creation runs under the class lock, so two threads calling at the same time still get the
     * same instance.
     */
    public static MessageManager getInstance() {
        synchronized (MessageManager.class) {
            if (instance == null) {
                instance = new MessageManager();
            }
        }
        return instance;
    }

    /**
     * 接收 ImClient 收到的消息
     */
    public void init(Context context) {
        // Every message ImClient passes to this receiver goes on to onReceived.
        ImClient.getInstance().setMessageReceiver(new OnMessageSentListener() {
            @Override
            public void onMessageSent(MessageEntity msg) {
                onReceived(msg);
            }
        });
    }

    /**
     * Dropping cached users makes the next getUser read EntityStore again, and forgetting the open
     * chat makes later received messages count as unread; listeners and lastSendTime are kept.
     */
    public void clearCache() {
        users.clear();
        chatingId = null;
    }

    public void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public void setChatingId(String targetId) {
        chatingId = targetId;
    }

    /* 监听 */
    public void setDelegate(OnMessageUpdatedListener listener) {
        if (!updatedListeners.contains(listener)) {
            updatedListeners.add(listener);
        }
    }

    public void setDelegate(OnMessageReadListener listener) {
        if (!readListeners.contains(listener)) {
            readListeners.add(listener);
        }
    }

    public void setDelegate(OnMessageDeletedListener listener) {
        if (!deletedListeners.contains(listener)) {
            deletedListeners.add(listener);
        }
    }

    public void removeDelegate(OnMessageUpdatedListener listener) {
        updatedListeners.remove(listener);
    }

    public void removeDelegate(OnMessageReadListener listener) {
        readListeners.remove(listener);
    }

    public void removeDelegate(OnMessageDeletedListener listener) {
        deletedListeners.remove(listener);
    }

    public void addRecordCallback(RecordCallback callback) {
        if (!recordCallbacks.contains(callback)) {
            recordCallbacks.add(callback);
        }
    }

    public void removeRecordCallback(RecordCallback callback) {
        recordCallbacks.remove(callback);
    }

    public void addCompleteListener(OnCompleteListener listener) {
        if (!completeListeners.contains(listener)) {
            completeListeners.add(listener);
        }
    }

    public void removeCompleteListener(OnCompleteListener listener) {
        completeListeners.remove(listener);
    }

    /* 用户 */
    public void saveUser(UserEntity user) {
        // Stored before caching, keyed by userId, so a user with the same userId replaces the
        // cached one.
        EntityStore.getInstance().saveUser(user);
        users.put(user.getUserId(), user);
    }

    public void addUser(String userId, String name, String portrait, int sex, int age) {
        saveUser(new UserEntity(userId, name, portrait, sex, age));
    }

    /**
     * Memory first, then EntityStore; only a found user is cached, so an unknown id reaches the
     * store on every call and returns null.
     */
    public UserEntity getUser(String userId) {
        UserEntity user = users.get(userId);
        if (user == null) {
            user = EntityStore.getInstance().getUser(userId);
            if (user != null) {
                users.put(userId, user);
            }
        }
        return user;
    }

    /* 会话记录 */
    public RecordEntity getRecordByTarget(String targetId) {
        // Scans every record and returns the first whose targetId matches; TextUtils.equals treats
        // two nulls as equal, so a null targetId matches a record that has none.
        for (RecordEntity record : EntityStore.getInstance().listRecords()) {
            if (TextUtils.equals(targetId, record.getTargetId())) {
                return record;
            }
        }
        return null;
    }

    public void updateRecord(RecordEntity record) {
        EntityStore.getInstance().updateRecord(record);
    }

    public void notifyRecordChanged() {
        // Each record gets its target user from getUser before the same list object is handed to
        // every record callback.
        List<RecordEntity> records = EntityStore.getInstance().listRecords();
        for (RecordEntity record : records) {
            record.setTargetUser(getUser(record.getTargetId()));
        }
        // Iterating a copy lets a callback add or remove record callbacks while being called
        // without breaking the loop.
        for (RecordCallback callback : new ArrayList<>(recordCallbacks)) {
            callback.onRecordsLoaded(records);
        }
    }

    public void notifyUnreadChanged() {
        // Total unread over all records, e.g. records with 2 and 3 unread report 5.
        int count = 0;
        for (RecordEntity record : EntityStore.getInstance().listRecords()) {
            count += record.getUnReadNum();
        }
        for (RecordCallback callback : new ArrayList<>(recordCallbacks)) {
            callback.onCountChanged(count);
        }
    }

    /**
     * 记下和对方的最后一条消息
     */
    private void saveRecord(MessageEntity message, boolean unread) {
        // Reuses the record for this target or starts a new one with an unread count of 0, then
        // overwrites its type, last content and time with this message's.
        RecordEntity record = getRecordByTarget(message.getTargetId());
        if (record == null) {
            record = new RecordEntity();
            record.setTargetId(message.getTargetId());
        }
        record.setType(message.getType());
        record.setLastContent(message.getContent());
        record.setContactTime(message.getSendTime());
        // Only an unread message raises the count, by one, e.g. 4 becomes 5; sent messages and
        // messages in the open chat leave it as it is.
        if (unread) {
            record.setUnReadNum(record.getUnReadNum() + 1);
        }
        EntityStore.getInstance().saveRecord(record);
    }

    /* 消息 */

    /**
     * 和对方的历史消息，按时间先后排列
     *
     * @param lastMessageId 已加载的最早一条消息的id，0 为从最新一条开始
     */
    public List<MessageEntity> getHistory(String targetId, long lastMessageId) {
        List<MessageEntity> list;
        // An id of 0 loads the newest page; any other id loads up to PAGE_SIZE messages before
        // that message.
        if (lastMessageId == 0) {
            list = EntityStore.getInstance().loadRecentMessages(targetId, PAGE_SIZE);
        } else {
            list = EntityStore.getInstance().loadMessagesBefore(targetId, lastMessageId, PAGE_SIZE);
        }
        // The page is reversed in place, so it runs oldest to newest only when the store returns
        // it newest first.
        Collections.reverse(list);
        return attachSendUsers(list);
    }

    /**
     * 通话记录
     */
    public List<MessageEntity> getVideoMessages() {
        return attachSendUsers(EntityStore.getInstance().loadMessagesByCategory(MessageType.TYPE_VIDEO.getValue()));
    }

    /**
     * Sets each message's sendUser from getUser in place and returns the same list; a sender found
     * nowhere gets null.
     */
    private List<MessageEntity> attachSendUsers(List<MessageEntity> list) {
        for (MessageEntity message : list) {
            message.setSendUser(getUser(message.getSenderId()));
        }
        return list;
    }

    public MessageEntity createTextMessage(String senderId, String targetId, int categoryId, String text) {
        return saveNewMessage(buildMessage(senderId, targetId, categoryId, MessageType.TYPE_TEXT.getValue(), text));
    }

    public MessageEntity createImageMessage(String senderId, String targetId, int categoryId, String imagePath) {
        // inJustDecodeBounds makes decodeFile read only the image size without loading pixels;
        // when the file cannot be decoded, outWidth and outHeight are -1 and are stored as such.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The content holds the local path for now; sendMessage(imageUrl, ...) later swaps in the
        // uploaded address and keeps these sizes.
        String content = JsonUtils.toJson(new MsgImageEntity(imagePath, options.outWidth, options.outHeight));
        return saveNewMessage(buildMessage(senderId, targetId, categoryId, MessageType.TYPE_PIC.getValue(), content));
    }

    public MessageEntity createVoiceMessage(String senderId, String targetId, int categoryId, String voicePath, String duration) {
        MessageEntity message = buildMessage(senderId, targetId, categoryId, MessageType.TYPE_VOICE.getValue(), voicePath);
        // The duration goes into extra because content already holds the file path.
        message.setExtra(duration);
        return saveNewMessage(message);
    }

    /**
     * 礼物消息，内容为礼物json
     */
    public MessageEntity createSystemMessage(String senderId, String targetId, int categoryId, String giftJson) {
        return saveNewMessage(buildMessage(senderId, targetId, categoryId, MessageType.TYPE_GIFT.getValue(), giftJson));
    }

    /**
     * 通话记录，内容为通话信息json；通话列表随之刷新
     */
    public MessageEntity createVideoMessage(String senderId, String targetId, int categoryId, MsgVedioEntity video) {
        // Saved first, so the message is already in the store when complete listeners are told.
        MessageEntity message = saveNewMessage(buildMessage(senderId, targetId, categoryId, MessageType.TYPE_VIDEO.getValue(), JsonUtils.toJson(video)));
        notifyCallRecordsChanged();
        return message;
    }

    private void notifyCallRecordsChanged() {
        for (OnCompleteListener listener : new ArrayList<>(completeListeners)) {
            listener.onComplete2();
        }
    }

    /**
     * 拉黑通知，内容为对方用户json；只发给对方，不入库
     */
    public MessageEntity createBlacklistMessage(String senderId, String targetId, int categoryId, String userJson) {
        // Only built: it is not stored and no record changes, though it still takes a send time
        // from buildMessage.
        return buildMessage(senderId, targetId, categoryId, MessageType.TYPE_PULL_BLACK.getValue(), userJson);
    }

    private MessageEntity buildMessage(String senderId, String targetId, int categoryId, int type, String content) {
        MessageEntity message = new MessageEntity();
        message.setSenderId(senderId);
        message.setTargetId(targetId);
        message.setCategoryId(categoryId);
        message.setType(type);
        message.setContent(content);
        message.setDirection(MessageDirection.SEND.getValue());
        message.setSendStatus(SentStatus.SENDING.getValue());
        // 发送时间用来查找消息，保证不重复
        lastSendTime = Math.max(System.currentTimeMillis(), lastSendTime + 1);
        message.setSendTime(lastSendTime);
        // Null when the sender is in neither the cache nor the store.
        message.setSendUser(getUser(senderId));
        return message;
    }

    private MessageEntity saveNewMessage(MessageEntity message) {
        // Message first, then its record with unread false, since the user's own messages never
        // add to the unread count.
        EntityStore.getInstance().saveMessage(message);
        saveRecord(message, false);
        return message;
    }

    public void sendMessage(MessageEntity message, final MessageCallbacks.SendCallback callback) {
        // The wrapper forwards each result to the caller's callback when one is given;
        // messageCallback is read when success arrives, not when the send starts.
        ImClient.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {
            @Override
            public void onAttached(MessageEntity message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(MessageEntity message) {
                // Blacklist notices and call records are not reported to the application callback
                // as sent messages.
                if (messageCallback != null && message.getType() != MessageType.TYPE_PULL_BLACK.getValue()
                        && message.getType() != MessageType.TYPE_VIDEO.getValue()) {
                    messageCallback.onMessageSent(message);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(MessageEntity message, ResultCode errorCode) {
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    /**
     * 发送图片消息：图片已上传，换成上传后的地址再发
     */
    public void sendMessage(String imageUrl, MessageEntity message, MessageCallbacks.SendCallback callback) {
        // The message must be a picture whose content parses to MsgImageEntity; for any other type
        // the cast fails or the parsed value is null.
        MsgImageEntity image = (MsgImageEntity) message.getMsgContent();
        // setContent also clears the cached parsed content, and the store is updated before
        // sending, so the uploaded address is kept even if the send fails.
        message.setContent(JsonUtils.toJson(new MsgImageEntity(imageUrl, image.getWidth(), image.getHeight())));
        EntityStore.getInstance().updateMessage(message);
        sendMessage(message, callback);
    }

    public void resendMessage(MessageEntity message, MessageCallbacks.SendCallback callback) {
        // The status goes back to SENDING and is stored before the send starts, as in
        // resendWithImage.
        message.setSendStatus(SentStatus.SENDING.getValue());
        EntityStore.getInstance().updateMessageStatus(message);
        sendMessage(message, callback);
    }

    public void resendWithImage(String imageUrl, MessageEntity message, MessageCallbacks.SendCallback callback) {
        message.setSendStatus(SentStatus.SENDING.getValue());
        EntityStore.getInstance().updateMessageStatus(message);
        sendMessage(imageUrl, message, callback);
    }

    /**
     * 撤回：把消息以撤回状态再发给对方，成功后本地也标为撤回
     */
    public void recallMessage(final MessageEntity message, final MessageCallbacks.SendCallback callback) {
        // A copy made by a JSON round trip carries the canceled status, so the original keeps its
        // own status until the other side has the notice.
        MessageEntity notice = JsonUtils.fromJson(JsonUtils.toJson(message), MessageEntity.class);
        notice.setSendStatus(SentStatus.CANCELED.getValue());
        ImClient.getInstance().sendMessage(notice, new MessageCallbacks.SendCallback() {
            @Override
            public void onAttached(MessageEntity notice) {
                if (callback != null) {
                    // Every callback here reports the original message, not the copy.
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(MessageEntity notice) {
                // Only on success is the original marked canceled and stored; on error it stays as
                // it was.
                message.setSendStatus(SentStatus.CANCELED.getValue());
                EntityStore.getInstance().updateMessageStatus(message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(MessageEntity notice, ResultCode errorCode) {
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    public void updateMessage(MessageEntity message) {
        EntityStore.getInstance().updateMessage(message);
    }

    /**
     * 保存接收状态和内容（如语音下载后的本地路径）
     */
    public void updateReceiveStatus(MessageEntity message) {
        EntityStore.getInstance().updateMessageContent(message);
    }

    public void deleteMessage(MessageEntity message) {
        // Only the message is removed; its conversation record keeps whatever last content it had.
        EntityStore.getInstance().deleteMessage(message);
        for (OnMessageDeletedListener listener : new ArrayList<>(deletedListeners)) {
            listener.onMessageDeleted(message);
        }
    }

    /**
     * 收到对方的消息：以对方为会话对象入库，记未读，通知各监听
     */
    private void onReceived(MessageEntity message) {
        // The sender's local id is dropped so the store gives the message its own, and targetId
        // becomes the sender so the conversation is keyed by the other side.
        message.setId(null);
        message.setTargetId(message.getSenderId());
        message.setDirection(MessageDirection.RECEIVE.getValue());
        // Receive time comes from this device's clock, while sendTime keeps the sender's value.
        message.setReceiveTime(System.currentTimeMillis());
        if (message.getSendUser() != null) {
            // id 是对方库里的，不用
            message.getSendUser().setId(null);
            saveUser(message.getSendUser());
        }

        // A recalled message only has its stored status updated: no record, unread count or
        // application callback changes.
        if (message.getSendStatus() == SentStatus.CANCELED.getValue()) {
            // 对方撤回
            EntityStore.getInstance().updateMessageStatus(message);
        } else if (message.getType() != MessageType.TYPE_PULL_BLACK.getValue()) {
            // Any other message except a blacklist notice is stored as received; blacklist notices
            // skip storage, records and callbacks.
            message.setSendStatus(SentStatus.RECEIVED.getValue());
            EntityStore.getInstance().saveMessage(message);
            // Counts as unread unless the sender is the open chat, e.g. with chatingId "u1" a
            // message from "u2" adds one.
            saveRecord(message, !TextUtils.equals(chatingId, message.getTargetId()));
            // The record is saved before both notifications, so they already include this message.
            notifyRecordChanged();
            notifyUnreadChanged();
            // Call records go to the complete listeners instead of the application callback.
            if (message.getType() == MessageType.TYPE_VIDEO.getValue()) {
                notifyCallRecordsChanged();
            } else if (messageCallback != null) {
                messageCallback.onMessageReceived(message);
            }
        }

        // Every received message reaches the updated listeners, whichever branch it took, recalls
        // and blacklist notices included.
        for (OnMessageUpdatedListener listener : new ArrayList<>(updatedListeners)) {
            listener.onMessageUpdated(message);
        }
    }
}
