package com.mellanix.callback;

import com.mellanix.model.MessageEntity;

/**
 * description: com.mellanix.callback#OnMessageUpdatedListener
 */
public interface OnMessageUpdatedListener {
    /**
     * 消息更新时回调
     */
    void onMessageUpdated(MessageEntity msg);
}
