/*
 * A plain EditText with only the layout-inflation constructor. Emoji are inserted as ordinary text
 * by EmojiManager.insertEmoji.
 */
package com.mellanix.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可插入表情的输入框，表情以字符插入（见 EmojiManager#insertEmoji）
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
