package com.mellanix.callback;

import com.mellanix.model.MessageEntity;

/**
 * description: com.mellanix.callback#OnMessageSentListener
 * 消息发送监听
 */
public interface OnMessageSentListener {

    /**
     * 消息发送后回调
     */
    void onMessageSent(MessageEntity msg);
}
