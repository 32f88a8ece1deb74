/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.RongCallCommon (not served): call media types and the reasons a
 * call ends, as the tree and the call screen stand-in read them.
 */
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType {
        AUDIO(0),
        VIDEO(1);

        private int value;

        CallMediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CallDisconnectedReason {
        // 己方取消未接通的呼叫
        CANCEL(0),
        // 自己挂断
        HANGUP(1),
        // 己方拒接来电
        REJECT(2),
        // 对方取消呼叫
        REMOTE_CANCEL(10),
        // 对方拒接
        REMOTE_REJECT(11),
        // 对方挂断
        REMOTE_HANGUP(12);

        private int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
