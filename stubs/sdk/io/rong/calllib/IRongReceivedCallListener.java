/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.IRongReceivedCallListener (not served): incoming call listener.
 */
package io.rong.calllib;

public interface IRongReceivedCallListener {

    void onReceivedCall(RongCallSession session);

    void onCheckPermission(RongCallSession session);
}
