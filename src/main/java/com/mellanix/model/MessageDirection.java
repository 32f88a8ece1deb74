/*
 * Converts between integer direction codes and the SEND and RECEIVE constants.
 */
package com.mellanix.model;

/**
 * 消息方向
 *
 */
public enum MessageDirection {
    /**
     * 发送方向
     */
    SEND(1),
    /**
     * 接收方向
     */
    RECEIVE(2);

    private int value = 1;

    MessageDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks up the constant whose code equals value and changes no state. Any code other than 1 or
     * 2, such as 0, yields SEND.
     */
    public static MessageDirection setValue(int value) {
        for (MessageDirection mSentStatus : MessageDirection.values()) {
            if (value == mSentStatus.getValue()) {
                return mSentStatus;
            }
        }
        return MessageDirection.SEND;
    }
}
