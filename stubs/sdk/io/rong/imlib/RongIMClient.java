/*
 * Stand-in for RongCloud IMLib 2.x io.rong.imlib.RongIMClient (not served): an in-process IM.
 * connect() accepts a token the app's server issues, of the form rc-<userId>-<random>; any other token gets
 * onTokenIncorrect. Each connect() registers the token's user with the status and receive listeners set at that
 * moment; the process keeps all connected users, so sendMessage() hands a message to whichever connected user is
 * its target (one already connected stays reachable, as another device would be). getInstance() acts for the user
 * that connected last. The same user connecting again with another token kicks the earlier connection
 * (KICKED_OFFLINE_BY_OTHER_CLIENT). Callbacks and listeners run on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

public class RongIMClient {

    private static final String TOKEN_PREFIX = "rc-";

    private static RongIMClient instance;

    // 本进程内已连接的用户：userId -> 连接
    private static final Map<String, Connection> connections = new HashMap<>();

    private static ConnectionStatusListener statusListener;

    private static OnReceiveMessageListener receiveListener;

    // 本客户端当前的连接
    private Connection current;

    // 免打扰时段
    private String quietStartTime;
    private int quietSpanMinutes;

    private static class Connection {
        String userId;
        String token;
        ConnectionStatusListener statusListener;
        OnReceiveMessageListener receiveListener;
        ConnectionStatusListener.ConnectionStatus status;
    }

    public static RongIMClient getInstance() {
        synchronized (RongIMClient.class) {
            if (instance == null) {
                instance = new RongIMClient();
            }
        }
        return instance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void connect(String token, final ConnectCallback callback) {
        final Connection connection = new Connection();
        connection.userId = parseUserId(token);
        connection.token = token;
        // Listeners are copied into the connection now, so one set after connect() never reaches
        // this user, unlike RongIMClient, where the listener set last hears everything.
        connection.statusListener = statusListener;
        connection.receiveListener = receiveListener;
        getInstance().current = connection;

        if (connection.userId == null) {
            changeStatus(connection, ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }

        Connection old = connections.put(connection.userId, connection);
        if (old != null && !old.token.equals(token)) {
            // 同一用户在别处登录
            changeStatus(old, ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
        changeStatus(connection, ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(connection.userId);
                }
            }
        });
    }

    /**
     * @return token 中的用户id；不是服务端发的 token（rc-用户id-随机串）时为 null
     */
    private static String parseUserId(String token) {
        // The token is judged only by its shape here, with no server check; the real client treats
        // tokens as opaque and leaves validation to the server.
        if (token == null || !token.startsWith(TOKEN_PREFIX)) {
            return null;
        }
        int end = token.lastIndexOf('-');
        if (end <= TOKEN_PREFIX.length() || end == token.length() - 1) {
            return null;
        }
        return token.substring(TOKEN_PREFIX.length(), end);
    }

    private static void changeStatus(final Connection connection, final ConnectionStatusListener.ConnectionStatus status) {
        connection.status = status;
        post(new Runnable() {
            @Override
            public void run() {
                if (connection.statusListener != null) {
                    connection.statusListener.onChanged(status);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public String getCurrentUserId() {
        return current == null ? null : current.userId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return current == null ? ConnectionStatusListener.ConnectionStatus.DISCONNECTED : current.status;
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        if (current == null || current.status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
                    }
                }
            });
            return;
        }
        // Delivery is immediate and in-process, to a connected target only; a message to a user
        // who is not connected is reported as sent and then lost, where the real service keeps it
        // for later.
        final Connection target = connections.get(message.getTargetId());
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                }
                if (target != null && target.receiveListener != null) {
                    target.receiveListener.onReceived(message, 0);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    public void disconnect() {
        if (current != null) {
            if (connections.get(current.userId) == current) {
                connections.remove(current.userId);
            }
            changeStatus(current, ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            current = null;
        }
    }

    /**
     * The quiet hours are only stored and never read, so notifications are not silenced.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, final OperationCallback callback) {
        quietStartTime = startTime;
        quietSpanMinutes = spanMinutes;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void removeNotificationQuietHours(final OperationCallback callback) {
        quietStartTime = null;
        quietSpanMinutes = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4),
            SERVER_INVALID(5),
            CONN_USER_BLOCKED(6);

            private int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left 还有多少条消息待收
         */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * 错误码，和 com.mellanix.im.ResultCode 的码值一致
     */
    public enum ErrorCode {
        /**
         * Only two codes exist here; the library's ErrorCode has many more, so a code the real
         * client can return may be missing.
         */
        IPC_DISCONNECT(-2, "IPC is not connected"),
        RC_NET_CHANNEL_INVALID(30001, "connection is not available");

        private int value;
        private String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
