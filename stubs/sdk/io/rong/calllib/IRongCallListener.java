/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.IRongCallListener (not served): the call screen's listener for
 * the state of the call going on (there is no media: no video views are handed over).
 */
package io.rong.calllib;

public interface IRongCallListener {

    void onCallOutgoing(RongCallSession session);

    void onCallConnected(RongCallSession session);

    void onCallDisconnected(RongCallSession session, RongCallCommon.CallDisconnectedReason reason);
}
