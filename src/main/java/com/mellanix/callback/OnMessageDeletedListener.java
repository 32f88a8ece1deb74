/*
 * Callback interface that receives the MessageEntity of a deleted message.
 */
package com.mellanix.callback;

import com.mellanix.model.MessageEntity;

/**
 * description: com.mellanix.callback#OnMessageDeletedListener
 * 消息删除回调
 */
public interface OnMessageDeletedListener {
    void onMessageDeleted(MessageEntity msg);
}
