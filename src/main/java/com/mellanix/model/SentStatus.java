/*
 * Send-state codes step by ten from 10 to 70, and any unmatched code maps back to SENDING.
 */
package com.mellanix.model;

/**
 * 消息发送的状态
 *
 */
public enum SentStatus {
    SENDING(10),
    FAILED(20),
    SENT(30),
    RECEIVED(40),
    READ(50),
    DESTROYED(60),
    CANCELED(70);

    private int value = 1;

    SentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns a constant and changes no state. For example, 35 or 0 matches no code and yields
     * SENDING.
     */
    public static SentStatus setValue(int value) {
        for (SentStatus mSentStatus : SentStatus.values()) {
            if (value == mSentStatus.getValue()) {
                return mSentStatus;
            }
        }
        return SentStatus.SENDING;
    }
}
