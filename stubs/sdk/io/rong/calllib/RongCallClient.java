/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.RongCallClient (not served): call signalling for the user the
 * in-process IM stand-in (RongIMClient) is connected as, with no media engine. One call at a time: startCall rings
 * the peer, acceptCall answers a ringing incoming call, hangUpCall ends the call (cancel, refuse or hang up, by its
 * state). The peer's device is a host: what it does comes through remoteCall (it calls this user: the session goes
 * to the received-call listener), remoteAnswer and remoteHangUp, as a test does for the other device. The call
 * listener hears of each change on the main thread.
 */
package io.rong.calllib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class RongCallClient {

    private static RongCallClient instance;

    private static IRongReceivedCallListener receivedCallListener;

    private static int nextCallId = 1;

    // 进行中的通话
    private RongCallSession callSession;

    private IRongCallListener callListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RongCallClient getInstance() {
        synchronized (RongCallClient.class) {
            if (instance == null) {
                instance = new RongCallClient();
            }
        }
        return instance;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        receivedCallListener = listener;
    }

    public RongCallSession getCallSession() {
        return callSession;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        callListener = listener;
    }

    /**
     * 呼叫 targetId：向对方振铃
     *
     * @return 通话 id；未连接 IM 或已在通话中时为 null
     */
    public String startCall(Conversation.ConversationType conversationType, String targetId, List<String> userIds,
                            RongCallCommon.CallMediaType mediaType, String extra) {
        String selfId = RongIMClient.getInstance().getCurrentUserId();
        if (selfId == null || callSession != null || targetId == null) {
            return null;
        }
        // A call nobody answers rings until someone hangs up, because this stub sets no answer
        // timeout, while CallLib ends such a call on its own.
        final RongCallSession session = new RongCallSession(String.valueOf(nextCallId++), conversationType, mediaType,
                targetId, selfId, selfId, extra);
        callSession = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onCallOutgoing(session);
                }
            }
        });
        return session.getCallId();
    }

    /**
     * 接听振铃中的来电
     */
    public void acceptCall(String callId) {
        RongCallSession session = callSession;
        if (session != null && session.getCallId().equals(callId) && session.getActiveTime() == 0
                && !session.getCallerUserId().equals(session.getSelfUserId())) {
            connect(session);
        }
    }

    /**
     * 挂断：未接通的去电为取消，未接听的来电为拒接，已接通为挂断
     */
    public void hangUpCall(String callId) {
        RongCallSession session = callSession;
        if (session == null || !session.getCallId().equals(callId)) {
            return;
        }
        if (session.getActiveTime() > 0) {
            end(session, RongCallCommon.CallDisconnectedReason.HANGUP);
        } else if (session.getCallerUserId().equals(session.getSelfUserId())) {
            end(session, RongCallCommon.CallDisconnectedReason.CANCEL);
        } else {
            end(session, RongCallCommon.CallDisconnectedReason.REJECT);
        }
    }

    /**
     * 对方设备呼叫本机已连接的用户；本机在通话中时不打扰
     */
    public static void remoteCall(String callerId, RongCallCommon.CallMediaType mediaType, String extra) {
        final RongCallClient client = getInstance();
        String selfId = RongIMClient.getInstance().getCurrentUserId();
        if (selfId == null || client.callSession != null) {
            return;
        }
        final RongCallSession session = new RongCallSession(String.valueOf(nextCallId++),
                Conversation.ConversationType.PRIVATE, mediaType, callerId, callerId, selfId, extra);
        client.callSession = session;
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                if (receivedCallListener != null) {
                    receivedCallListener.onReceivedCall(session);
                }
            }
        });
    }

    /**
     * 对方设备接听本机的去电
     */
    public static void remoteAnswer() {
        RongCallClient client = getInstance();
        RongCallSession session = client.callSession;
        if (session != null && session.getActiveTime() == 0
                && session.getCallerUserId().equals(session.getSelfUserId())) {
            client.connect(session);
        }
    }

    /**
     * 对方设备挂断：已接通为挂断，本机的去电为拒接，对方的来电为取消
     */
    public static void remoteHangUp() {
        RongCallClient client = getInstance();
        RongCallSession session = client.callSession;
        if (session == null) {
            return;
        }
        if (session.getActiveTime() > 0) {
            client.end(session, RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP);
        } else if (session.getCallerUserId().equals(session.getSelfUserId())) {
            client.end(session, RongCallCommon.CallDisconnectedReason.REMOTE_REJECT);
        } else {
            client.end(session, RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL);
        }
    }

    /**
     * Connecting only stamps the time and notifies the listener; no audio or video stream is set
     * up, unlike CallLib, which starts its media engine here.
     */
    private void connect(final RongCallSession session) {
        session.setActiveTime(SystemClock.elapsedRealtime());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onCallConnected(session);
                }
            }
        });
    }

    private void end(final RongCallSession session, final RongCallCommon.CallDisconnectedReason reason) {
        session.setEndTime(SystemClock.elapsedRealtime());
        callSession = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onCallDisconnected(session, reason);
                }
            }
        });
    }
}
