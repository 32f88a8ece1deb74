/*
 * Read-only system notice with title, content, link URL and creation date string, all without
 * setters.
 */
package com.lanterel.fastcall.model;

/**
 * 系统通知
 */
public class SystemNotice {

    private String title;
    private String content;
    private String linkUrl;
    private String create_date;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCreate_date() {
        return create_date;
    }
}
