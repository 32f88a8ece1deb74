/*
 * Pairs a drawable resource id with the emoji text it inserts. Both are fixed at construction and
 * only read afterwards.
 */
package com.mellanix.emoji;

/**
 * 表情：图标和输入框里插入的表情字符
 */
public class EmojiItem {

    private int resId;
    private String emoji;

    public EmojiItem(int resId, String emoji) {
        this.resId = resId;
        this.emoji = emoji;
    }

    public int getResId() {
        return resId;
    }

    public String getEmoji() {
        return emoji;
    }
}
