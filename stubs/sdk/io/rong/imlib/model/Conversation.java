/*
 * Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.Conversation (not served): only its ConversationType.
 */
package io.rong.imlib.model;

/**
 * Keeps only the conversation type enum; setValue maps an unknown number to NONE.
 */
public class Conversation {

    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group");

        private int value;
        private String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
