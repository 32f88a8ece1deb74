/*
 * Stand-in for RongCloud CallKit 2.x io.rong.callkit.RongCallCustomerHandlerListener (not served): the app's hook
 * into the call screen (registered with RongCallUtils.setCustomerHandlerListener), told when a call connects and
 * when it ends.
 */
package io.rong.callkit;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

public interface RongCallCustomerHandlerListener {

    void onCallConnected(RongCallSession callSession);

    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);
}
