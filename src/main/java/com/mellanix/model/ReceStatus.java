/*
 * Read-state codes are distinct powers of two, yet the lookup matches only one exact code and does
 * not decode combined bits.
 */
package com.mellanix.model;

/**
 * 阅读状态值
 *
 */
public enum ReceStatus {
    READ(1),
    LISTENED(2),
    DOWNLOADED(4),
    RETRIEVED(8),
    MULTIPLERECEIVE(16);

    private int value = 1;

    ReceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A combined value such as 3, which is READ plus LISTENED, matches no constant and returns
     * READ.
     */
    public static ReceStatus getReceStatus(int value) {
        for (ReceStatus status : ReceStatus.values()) {
            if (status.value == value) {
                return status;
            }
        }
        return ReceStatus.READ;
    }
}
