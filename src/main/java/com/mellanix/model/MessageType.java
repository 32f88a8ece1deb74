/*
 * Lists integer message type codes from 0 to 11 and resolves a received code back to its constant,
 * defaulting to TYPE_TEXT.
 */
package com.mellanix.model;

public enum MessageType {

    //消息的类型（系统消息，文字，图片，语音，视频，礼物）
    TYPE_HEAD(0),
    //文字
    TYPE_TEXT(1),
    //图片
    TYPE_PIC(2),
    //语音
    TYPE_VOICE(3),
    // 视频
    TYPE_VIDEO(4),
    // 送礼物
    TYPE_GIFT(5),
    // 视频通话中送礼物
    TYPE_CALL_GIFT(6),
    // 充值
    TYPE_RECHARGE(7),
    //拉黑
    TYPE_PULL_BLACK(8),
    //更新余额
    TYPE_RECHARGE_MONEY(9),
    // 私信计费
    TYPE_Toll(10),

    TYPE_STSTEM(11);

    /**
     * The constructor always overwrites the initializer 1, so each constant carries the code
     * written in its declaration.
     */
    private int value = 1;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes outside 0 to 11, such as 12 or -1, fall through the scan and become TYPE_TEXT.
     */
    public static MessageType getMessageType(int value) {
        for (MessageType type : MessageType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return MessageType.TYPE_TEXT;
    }

}
