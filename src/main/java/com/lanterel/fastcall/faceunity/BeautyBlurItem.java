/*
 * Immutable holder of one blur level option.
 */
package com.lanterel.fastcall.faceunity;

/**
 * 磨皮档位，0 为不磨皮
 */
public class BeautyBlurItem {
    private int blurLevel;

    public BeautyBlurItem(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public int getBlurLevel() {
        return blurLevel;
    }
}
