/*
 * Forwards screen-on, screen-off and unlock broadcasts to one ScreenListener. The first
 * setScreenListener call registers a receiver on the given context. Later calls only replace the
 * listener, so a single receiver serves whichever listener was set last. Because the receiver
 * exists only after a listener is set, the listener is non-null whenever a broadcast arrives.
 */
package com.lanterel.fastcall.keepalive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕状态监听：亮屏、锁屏、解锁
 */
public class ScreenReceiverUtil {
    private Context context;
    private ScreenListener screenListener;
    private ScreenBroadcastReceiver screenReceiver;

    public ScreenReceiverUtil(Context context) {
        this.context = context;
    }

    public void setScreenListener(ScreenListener listener) {
        this.screenListener = listener;
        // The null check keeps repeated calls from registering a second receiver, which would
        // deliver every broadcast twice.
        if (screenReceiver == null) {
            screenReceiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Screen on and off broadcasts reach only receivers registered at runtime, so
            // registration has to go through registerReceiver rather than a manifest entry.
            context.registerReceiver(screenReceiver, filter);
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenListener.onUserPresent();
            }
        }
    }

    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
