/*
 * Stand-in for RongCloud CallKit 2.x io.rong.callkit.RongCallCustomerHandlerListener (not served): the app's
 * custom call-signal handler; the tree only keeps a reference to it, so it has no methods here.
 */
package io.rong.callkit;

public interface RongCallCustomerHandlerListener {
}
