/*
 * Maps integer call result codes to enum constants, and the lookup falls back to CALL_FAIL for any
 * unknown code.
 */
package com.mellanix.model;

/**
 * 通话状态值
 *
 */
public enum CallStatus {
    CALL_FAIL(1),// 失败
    CALL_SUCC(2);// 成功

    private int value = 1;

    CallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in a linear search. For example, 3 matches no constant and yields CALL_FAIL.
     */
    public static CallStatus getReceStatus(int value) {
        for (CallStatus status : CallStatus.values()) {
            if (status.value == value) {
                return status;
            }
        }
        return CallStatus.CALL_FAIL;
    }
}
