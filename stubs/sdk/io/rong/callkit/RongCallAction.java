/*
 * Stand-in for RongCloud CallKit 2.x io.rong.callkit.RongCallAction (not served): outgoing or incoming call, as put
 * in the call screen's intent (name) and in call records (value).
 */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL(1, "ACTION_OUTGOING_CALL"),
    ACTION_INCOMING_CALL(2, "ACTION_INCOMING_CALL");

    private int value;
    private String name;

    RongCallAction(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
