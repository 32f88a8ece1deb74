/*
 * Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongIM (not served): the kit's entry, passing everything to the
 * in-process RongIMClient stand-in.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongIM {

    private static RongIM instance;

    public static RongIM getInstance() {
        synchronized (RongIM.class) {
            if (instance == null) {
                instance = new RongIM();
            }
        }
        return instance;
    }

    /**
     * Does nothing in this stub, whereas RongIM's init sets up the SDK.
     */
    public static void init(Context context) {
        // 进程内替身：没有应用 key 和推送要设置
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }
}
