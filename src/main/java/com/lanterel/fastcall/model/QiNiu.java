/*
 * Read-only pair of an upload key and its token, with no setters.
 */
package com.lanterel.fastcall.model;

/**
 * 七牛上传凭证
 */
public class QiNiu {

    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
