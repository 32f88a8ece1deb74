/*
 * Reports the three stages of an ImClient send, each with the original MessageEntity; failures use
 * ResultCode.
 */
package com.mellanix.im;

import com.mellanix.model.MessageEntity;

public interface MessageCallbacks {

    interface SendCallback {
        void onAttached(MessageEntity message);

        void onSuccess(MessageEntity message);

        void onError(MessageEntity message, ResultCode errorCode);
    }
}
