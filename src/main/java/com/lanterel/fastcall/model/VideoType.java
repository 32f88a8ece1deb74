/*
 * Maps integer video categories to enum constants, with -1 used for TYPE_ALL.
 */
package com.lanterel.fastcall.model;

public enum VideoType {

    TYPE_ALL(-1),
    TYPE_COVER(1),
    TYPE_PUBLIC(2),
    TYPE_PRIVATE(3);

    private int value = 0;

    private VideoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over values(); an unmatched code such as 0 or 4 returns TYPE_ALL.
     */
    public static VideoType getMessageType(int value) {
        for (VideoType c : VideoType.values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        return TYPE_ALL;
    }
}
