/*
 * Data bean for one video comment, holding the pnick string and the comment text behind plain
 * getters and setters.
 */
package com.lanterel.fastcall.model;

/**
 * 视频评论
 */
public class VideoComment {

    private String pnick;
    private String comment;

    public String getPnick() {
        return pnick;
    }

    public void setPnick(String pnick) {
        this.pnick = pnick;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
