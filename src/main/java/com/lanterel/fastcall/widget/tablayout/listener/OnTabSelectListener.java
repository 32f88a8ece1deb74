package com.lanterel.fastcall.widget.tablayout.listener;

/**
 * 标签点击回调
 */
public interface OnTabSelectListener {
    /**
     * 点击了另一个标签
     */
    void onTabSelect(int position);

    /**
     * 再次点击了当前标签
     */
    void onTabReselect(int position);
}
