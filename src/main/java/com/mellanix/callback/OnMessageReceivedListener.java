package com.mellanix.callback;

import com.mellanix.model.MessageEntity;

/**
 * description: com.mellanix.callback#OnMessageReceivedListener
 * 新消息回调
 */
public interface OnMessageReceivedListener {
    /**
     * 收到消息时回调
     */
    void onMessageReceived(MessageEntity msg);
}
