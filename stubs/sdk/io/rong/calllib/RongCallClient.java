/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.RongCallClient (not served). There is no call engine in the
 * process: it keeps the listener for incoming calls and answers that no call is going on.
 */
package io.rong.calllib;

public class RongCallClient {

    private static RongCallClient instance;

    private static IRongReceivedCallListener receivedCallListener;

    // 进行中的通话
    private RongCallSession callSession;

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
}
