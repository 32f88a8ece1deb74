/*
 * Plain data holder for one chat message, used for outgoing and received messages and by the local
 * store. content is raw text, a path or JSON, and getMsgContent parses it by type into an object
 * cached in msgContent; setType and setContent clear that cache so a changed message is parsed
 * again. parseContent is static and package-visible so RecordEntity parses its last content the
 * same way.
 */
package com.mellanix.model;

import com.lanterel.fastcall.utils.JsonUtils;

/**
 * 消息（本地库 MESSAGE_ENTITY 表；发送时整条转成json放进融云文本消息）
 */
public class MessageEntity {

    /**
     * Local row id; MessageManager clears it on received messages so the store assigns its own.
     */
    private Long id;
    /**
     * On a received message MessageManager copies this into targetId.
     */
    private String senderId;
    // 会话对方的id：发出的消息是接收人，收到的消息是发送人
    private String targetId;
    // 会话类型 ConversationType
    private int categoryId;
    // MessageType
    private int type;
    // 文字、语音地址，或图片/礼物/通话记录的json
    private String content;
    // 语音时长
    private String extra;
    // MessageDirection
    private int direction;
    // SentStatus
    private int sendStatus;
    // ReceStatus
    private int receiveStatus;
    // 发送时间，同一条消息在双方都一样，用来查找消息
    private long sendTime;
    /**
     * Set from the receiving device's clock when a message arrives; messages built for sending
     * leave it at 0.
     */
    private long receiveTime;
    // 发送人信息，随消息一起发给对方
    private UserEntity sendUser;

    private transient UserEntity targetUser;
    /**
     * Parsed form of content, filled by getMsgContent.
     */
    private transient Object msgContent;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // Clearing the cache here and in setContent stops getMsgContent from returning an object
        // parsed from an old type or content.
        this.msgContent = null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        this.msgContent = null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public UserEntity getSendUser() {
        return sendUser;
    }

    public void setSendUser(UserEntity sendUser) {
        this.sendUser = sendUser;
    }

    public void setTargetUser(UserEntity targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * 按消息类型解析出的内容：图片 MsgImageEntity，通话 MsgVedioEntity，礼物 MsgGiftEntity，其它为null
     */
    public Object getMsgContent() {
        // A null result, as for text, is not cached, so such messages go through parseContent on
        // every call.
        if (msgContent == null) {
            msgContent = parseContent(type, content);
        }
        return msgContent;
    }

    static Object parseContent(int type, String content) {
        // Both gift types parse to MsgGiftEntity; text, voice, blacklist and any other type give
        // null without reading content.
        switch (MessageType.getMessageType(type)) {
            case TYPE_PIC:
                return JsonUtils.fromJson(content, MsgImageEntity.class);
            case TYPE_VIDEO:
                return JsonUtils.fromJson(content, MsgVedioEntity.class);
            case TYPE_GIFT:
            case TYPE_CALL_GIFT:
                return JsonUtils.fromJson(content, MsgGiftEntity.class);
            default:
                return null;
        }
    }
}
