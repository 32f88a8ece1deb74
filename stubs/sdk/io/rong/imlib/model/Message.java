/*
 * Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.Message (not served): a message to one target.
 */
package io.rong.imlib.model;

public class Message {

    private String targetId;
    /**
     * No getter here; the real Message has getConversationType.
     */
    private Conversation.ConversationType conversationType;
    private MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = conversationType;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}
