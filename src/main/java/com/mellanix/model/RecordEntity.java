/*
 * One conversation summary per target, written by MessageManager.saveRecord: the last message's
 * type, content and send time plus an unread count. targetUser is filled by notifyRecordChanged
 * just before records go to record callbacks.
 */
package com.mellanix.model;

/**
 * 会话记录（本地库 RECORD_ENTITY 表）：每个聊天对象一条，存最后一条消息和未读数
 */
public class RecordEntity {

    private Long id;
    private String targetId;
    // 最后一条消息的 MessageType
    private int type;
    private String lastContent;
    /**
     * The sendTime of the last message, whichever side sent it.
     */
    private long contactTime;
    /**
     * saveRecord raises it by one per unread received message and never lowers it.
     */
    private int unReadNum;

    private transient UserEntity targetUser;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getContactTime() {
        return contactTime;
    }

    public void setContactTime(long contactTime) {
        this.contactTime = contactTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public UserEntity getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(UserEntity targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * 最后一条消息按类型解析出的内容，见 MessageEntity#getMsgContent
     */
    public Object getMsgContent() {
        // Parses on every call, unlike MessageEntity, which caches the result.
        return MessageEntity.parseContent(type, lastContent);
    }
}
