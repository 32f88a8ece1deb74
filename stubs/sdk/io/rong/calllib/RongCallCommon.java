/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.RongCallCommon (not served): call media types and the
 * disconnect reason the tree reads.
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
        // 自己挂断
        HANGUP(1);

        private int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
