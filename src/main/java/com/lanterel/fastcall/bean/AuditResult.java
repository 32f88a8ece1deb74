/*
 * Immutable pair of display text and its audit state code, both fixed at construction.
 */
package com.lanterel.fastcall.bean;

/**
 * 审核结果：要显示的内容，及其审核状态
 */
public class AuditResult {

    private String content;
    private int auditState;

    public AuditResult(String content, int auditState) {
        this.content = content;
        this.auditState = auditState;
    }

    public String getContent() {
        return content;
    }

    public int getAuditState() {
        return auditState;
    }
}
