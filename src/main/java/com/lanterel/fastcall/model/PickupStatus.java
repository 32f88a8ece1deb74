/*
 * Maps integer pickup states to enum constants and back.
 */
package com.lanterel.fastcall.model;

public enum PickupStatus {

    TYPE_PICKUP_FINISH(0),
    TYPE_PICKUPING(1);

    private int value = 0;

    private PickupStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() linearly; any unmatched int, e.g. 7, falls back to TYPE_PICKUP_FINISH rather
     * than null.
     */
    public static PickupStatus getMessageType(int value) {
        for (PickupStatus c : PickupStatus.values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        return TYPE_PICKUP_FINISH;
    }
}
