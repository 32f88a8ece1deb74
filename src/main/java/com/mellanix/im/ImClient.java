/*
 * Wraps the RongIM SDK: it connects with a token, sends each MessageEntity as JSON inside a text
 * message, and turns incoming text messages back into MessageEntity objects for the registered
 * OnMessageSentListener. Connection status changes travel through a static Handler created in init
 * to the StatusListener, while incoming messages are moved onto the main thread with an RxJava
 * Observable and handed to handleMessage. init must run first, since it stores the Context and
 * installs the SDK listeners and the handler; setCurrentUser then prepares DatabaseManager and
 * MessageManager for that user, and logout resets both. SDK error codes reach callers as
 * ResultCode values.
 */
package com.mellanix.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mellanix.callback.OnMessageSentListener;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.UserEntity;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * IM client wrapping RongIM: connection, sending and receiving messages, and quiet hours.
 */
public class ImClient {

    /**
     * Receives the integer value of the SDK's ConnectionStatus, delivered on the thread the
     * handler is bound to.
     */
    public interface StatusListener {
        void onStatusChanged(int status);
    }

    /**
     * Message.what codes for the two kinds of events routed to listeners; both handleMessage and
     * the handler built in init switch on them.
     */
    private final static int MSG_MESSAGE = 1;

    private final static int MSG_STATUS = 2;

    /**
     * Set by init; connect, setCurrentUser and the IPC_DISCONNECT retry in sendMessage all read
     * it.
     */
    private Context context;

    private OnMessageSentListener messageReceiver;

    private UserEntity currentUser;

    private StatusListener statusListener;

    private static ImClient instance;

    /**
     * Built in init with the no-argument Handler constructor, so it is bound to the Looper of the
     * thread that called init, and status events are delivered on that thread.
     */
    private static Handler handler;

    public static ImClient getInstance() {
        synchronized (ImClient.class) {
            if (instance == null) {
                instance = new ImClient();
            }
        }

        return instance;
    }

    /**
     * Besides storing the context, this initialises the SDK, registers the status and receive
     * listeners, then creates the handler; sendMessage calls it again on IPC_DISCONNECT, which
     * replaces the handler.
     */
    public void init(Context context) {
        this.context = context;
        RongIM.init(context);
        registerListeners();
        /**
         * 子线程到主线程的处理handler
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Same routing as handleMessage: MSG_MESSAGE carries a MessageEntity, MSG_STATUS a
                // boxed int.
                switch (msg.what) {
                    case MSG_MESSAGE:
                        MessageEntity message = (MessageEntity) msg.obj;
                        Log.e("acmerongyun","1---"+message.toString());
                        if (messageReceiver != null) {
                            messageReceiver.onMessageSent(message);
                        }
                        break;

                    case MSG_STATUS:
                        // msg.obj is the Integer boxed by dispatchStatus from status.getValue().
                        int status = (Integer) msg.obj;
                        if (statusListener != null) {
                            statusListener.onStatusChanged(status);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void setMessageReceiver(OnMessageSentListener receiver) {
        messageReceiver = receiver;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    private void registerListeners() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Every status change is forwarded through dispatchStatus before the switch runs.
                dispatchStatus(connectionStatus);

                switch (connectionStatus) {
                    case DISCONNECTED:
                        break;

                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        break;

                    case TOKEN_INCORRECT:
                        break;
                }
            }
        });

        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                Log.e("acmerongyun",message.toString()+"----+message.getContent()=="+message.getContent());
                // Only TextMessage content is handled: its text is parsed as JSON into a
                // MessageEntity, the reverse of toContent on the sending side. Other content types
                // are ignored, and true is returned in every case.
                if (message.getContent() instanceof TextMessage) {
                    TextMessage content = (TextMessage) message.getContent();
                    if (content != null) {
                        MessageEntity msg = JsonUtils.fromJson(content.getContent(), MessageEntity.class);
                        Log.e("acmerongyun",msg.toString());
                        dispatchMessage(msg);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 收到连接变化状态时 分发给UI线程的handler去处理
     * @param status
     */
    private void dispatchStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status != null) {
            Message msg = new Message();
            msg.what = MSG_STATUS;
            // getValue() is auto-boxed to Integer here; the handler casts it back to Integer.
            msg.obj = status.getValue();
            handler.sendMessage(msg);
        }
    }
    public void connect(String userId, String token, final RongIMClient.ConnectCallback callback) {
        String currentProcessName = ToastUtils.getProcessName(context);
        // Connects only when the token is non-empty and the name returned by
        // ToastUtils.getProcessName equals the app's package name; otherwise nothing happens and
        // callback is never invoked.
        if(!TextUtils.isEmpty(token)&&context.getApplicationInfo().packageName.equals(currentProcessName)) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    notifySuccess(s);
                }

                @Override
                public void onTokenIncorrect() {
                    // A token failure shows a toast and then notifies callback.
                    ToastUtils.show(context, "token错误");
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }

                // Helper inside the anonymous callback through which onSuccess reaches the
                // caller's callback.
                public void notifySuccess(String s) {
                    if (callback != null) {
                        callback.onSuccess(s);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                    // The toast comes after the callback and shows the SDK error value and
                    // message.
                    ToastUtils.show(context, "连接失败：" + errorCode.getValue() + ";" + errorCode.getMessage());
                }
            });
        }
    }
    public UserEntity getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserEntity user) {
        //只要用户不为空，保存账号信息到库中
        if (user != null) {
            /* For multiple users; use current logged user id for multiple databases management */
            DatabaseManager.getInstance().init(context, user.getUserId());
            // MessageManager is set up and the user saved only after DatabaseManager is
            // initialised for this user id; currentUser is assigned last, so getCurrentUser still
            // returns the previous user while these run. A null user changes nothing.
            MessageManager.getInstance().init(context);
            MessageManager.getInstance().saveUser(user);
            currentUser = user;
        }
    }
    /**
     * Wraps the whole MessageEntity as JSON in a TextMessage (see toContent) addressed to
     * getTargetId(), with the conversation type derived from getCategoryId(). Every callback
     * reports the original MessageEntity rather than the SDK message.
     */
    public void sendMessage(final MessageEntity message, final MessageCallbacks.SendCallback callback) {
        //message.getTargetId()User id or group id
        io.rong.imlib.model.Message rongMessage = io.rong.imlib.model.Message.obtain(message.getTargetId(), Conversation.ConversationType.setValue(message.getCategoryId()), toContent(message));
        RongIM.getInstance().sendMessage(rongMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message sentMessage) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message sentMessage) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(io.rong.imlib.model.Message sentMessage, RongIMClient.ErrorCode errorCode) {
                // An IPC_DISCONNECT reruns init, re-initialising the SDK, re-registering listeners
                // and replacing the handler, before the error reaches callback.
                if (errorCode == RongIMClient.ErrorCode.IPC_DISCONNECT) {
                    init(context);
                }

                if (callback != null) {
                    // The SDK code is mapped through ResultCode.fromCode; any code absent from
                    // that enum arrives as UNKNOWN.
                    callback.onError(message, ResultCode.fromCode(errorCode.getValue()));
                }
            }
        });
    }
    public void setQuietHours(String category, int startTime, final QuietHoursCallback callback) {
        // Both arguments are passed to the SDK unchanged; the outcome reaches callback with error
        // codes mapped by ResultCode.fromCode.
        RongIM.getInstance().setNotificationQuietHours(category, startTime, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(ResultCode.fromCode(errorCode.getValue()));
                }
            }
        });
    }

    public void removeQuietHours(final QuietHoursCallback callback) {
        RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(ResultCode.fromCode(errorCode.getValue()));
                }
            }
        });
    }

    public void logout() {
        // Clears the user first, then disconnects, resets DatabaseManager and clears
        // MessageManager's cache; setCurrentUser re-initialises both managers for the next user.
        currentUser = null;
        RongIM.getInstance().disconnect();
        DatabaseManager.getInstance().reset();
        MessageManager.getInstance().clearCache();
    }


    private MessageContent toContent(MessageEntity message) {
        // Serialises the entity to JSON as the text body; the receive listener parses that same
        // JSON back into a MessageEntity.
        TextMessage content = TextMessage.obtain(JsonUtils.toJson(message));
        return content;
    }


    /**
     * 通过一个特定的线程调度器来将给定的item分派到另一个线程
     * @param message
     */
    private void dispatchMessage(final MessageEntity message) {
        Log.e("acmerongyun","1---"+message.toString());
        // Emits one Message then completes. subscribeOn with the main-thread scheduler runs that
        // emission, and so handleMessage, on the main thread, whichever thread delivered the SDK
        // callback.
        Observable.create(new ObservableOnSubscribe<Message>() {
            @Override
            public void subscribe(ObservableEmitter<Message> e) throws Exception {
                Message m = new Message();
                m.what = MSG_MESSAGE;
                m.obj = message;
                e.onNext(m);
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        handleMessage((Message) value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    final org.reactivestreams.Subscriber<String> subscriber = new org.reactivestreams.Subscriber<String>() {

        @Override
        public void onSubscribe(org.reactivestreams.Subscription s) {

        }

        public void consume(String aLong) {

        }

        @Override
        public void onNext(String aLong) {
            consume(aLong);
        }

        @Override
        public void onError(Throwable t) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Incoming messages arrive here through dispatchMessage; it routes the same what codes as the
     * handler built in init.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_MESSAGE:
                MessageEntity message = (MessageEntity) msg.obj;
                Log.e("acmerongyun","1---"+message.toString());
                if (messageReceiver != null) {
                    messageReceiver.onMessageSent(message);
                }
                break;

            case MSG_STATUS:
                int status = (Integer) msg.obj;

                if (statusListener != null) {
                    statusListener.onStatusChanged(status);
                }
                break;

            default:
                break;
        }
    }
}
