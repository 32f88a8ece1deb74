/*
 * Holds a single int state flag, which is 0 until filled.
 */
package com.lanterel.fastcall.model;

/**
 * 市场开关：1 显示全部功能，其他为审核中
 */
public class SwitchMarket {

    private int state;

    public int getState() {
        return state;
    }
}
