/*
 * Turns KeyboardUtils' single state-change callback into separate shown and hidden calls on a
 * KeyboardListener, passing the height through unchanged.
 */
package com.lanterel.fastcall.widget;

import android.app.Activity;

import com.lanterel.fastcall.utils.KeyboardUtils;

/**
 * 监听软键盘的弹出与收起
 */
public class KeyboardObserver {

    /**
     * 监听 activity 窗口的软键盘，状态变化时回调（高度单位为像素）
     */
    public static void register(Activity activity, final KeyboardListener listener) {
        KeyboardUtils.addKeyboardListener(activity, new KeyboardUtils.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int height, boolean isShown) {
                // isShown picks the method, and the same height value goes to either one.
                if (isShown) {
                    listener.onKeyboardShown(height);
                } else {
                    listener.onKeyboardHidden(height);
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
