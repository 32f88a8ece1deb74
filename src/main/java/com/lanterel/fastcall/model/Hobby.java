/*
 * Chat ability or interest tag holding its text and a selection flag that uses 1 and 2. A fresh
 * instance holds 0, which is neither of those values.
 */
package com.lanterel.fastcall.model;

/**
 * 聊天能力（兴趣）
 */
public class Hobby {

    private String hobbycontent;
    private int isSelected;      //1 未选中 2 选中

    public String getHobbycontent() {
        return hobbycontent;
    }

    public void setHobbycontent(String hobbycontent) {
        this.hobbycontent = hobbycontent;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
