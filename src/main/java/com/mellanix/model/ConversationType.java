/*
 * One conversation kind, PRIVATE, whose code 1 getCode returns.
 */
package com.mellanix.model;

/**
 * 会话类型
 */
public enum ConversationType {
    /**
     * 单聊
     */
    PRIVATE(1);

    private int code;

    ConversationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
