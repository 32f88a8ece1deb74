/*
 * Keeps one static emoji list, filled by init from EMOJIS and drawables named emoji_1, emoji_2 and
 * so on. getEmojis returns that list itself, and it stays empty until init runs. insertEmoji
 * writes an item's text straight into an EmojiconEditText's content.
 */
package com.mellanix.emoji;

import android.content.Context;
import android.text.Editable;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表：图标为 drawable/emoji_1..，对应的表情字符见 EMOJIS
 */
public class EmojiManager {

    /**
     * Index i is paired with the drawable emoji_(i + 1), so order and count must match the
     * drawable resources.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE18",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83C\uDF39"
    };

    private static List<EmojiItem> emojis = new ArrayList<>();

    public static void init(Context context) {
        // Clearing first prevents duplicates when init runs more than once.
        emojis.clear();
        for (int i = 0; i < EMOJIS.length; i++) {
            // getIdentifier returns 0 when no such drawable exists, and the item is still added
            // with id 0.
            int resId = context.getResources().getIdentifier("emoji_" + (i + 1), "drawable", context.getPackageName());
            emojis.add(new EmojiItem(resId, EMOJIS[i]));
        }
    }

    public static List<EmojiItem> getEmojis() {
        return emojis;
    }

    /**
     * 在光标处插入表情（有选中文字时替换选中部分）
     */
    public static void insertEmoji(EmojiconEditText editText, EmojiItem item) {
        Editable text = editText.getText();
        // Selection positions are -1 when there is none, so they are clamped to 0 and the text
        // goes at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // Taking min and max handles selections made backwards, where start is greater than end.
        // An empty selection inserts without replacing anything.
        text.replace(Math.min(start, end), Math.max(start, end), item.getEmoji());
    }
}
