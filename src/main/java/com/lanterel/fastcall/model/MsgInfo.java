/*
 * Holds unread counts for two kinds of messages, the latest User record and a SystemNotice, as a
 * Serializable.
 */
package com.lanterel.fastcall.model;

import java.io.Serializable;

public class MsgInfo implements Serializable {
    /**
     * The counts have getters but no setters, so only code in this class or deserialization fills
     * them.
     */
    private int un_readme_count;
    private int un_notice_count;

    public User getReadme() {
        return readmeRecord;
    }

    public void setReadme(User readmeRecord) {
        this.readmeRecord = readmeRecord;
    }

    /**
     * Serializing an instance with a non-null readmeRecord or notice needs those objects to be
     * Serializable too.
     */
    private User readmeRecord;

    public SystemNotice getNotice() {
        return notice;
    }

    public void setNotice(SystemNotice notice) {
        this.notice = notice;
    }

    private SystemNotice notice;

    public int getUn_readme_count() {
        return un_readme_count;
    }

    public int getUn_notice_count() {
        return un_notice_count;
    }
}
