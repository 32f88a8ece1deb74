/*
 * Callback interface that receives one MessageEntity whose read state is being reported.
 */
package com.mellanix.callback;

import com.mellanix.model.MessageEntity;

/**
 * description: com.mellanix.callback#OnMessageReadListener
 * 消息是否已读 监听回调
 */
public interface OnMessageReadListener {
    void onMessageRead(MessageEntity msgList);
}
