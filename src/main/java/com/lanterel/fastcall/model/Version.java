/*
 * Holds the version-check data: two titles, version text, an address and the forced-update flag.
 * It has only getters, so something outside this class must set the fields.
 */
package com.lanterel.fastcall.model;

/**
 * 版本信息
 */
public class Version {

    private String title;
    private String theTitle;
    private String version_info;
    private String address;
    private String must;         //"1" 强制更新

    public String getTitle() {
        return title;
    }

    public String getTheTitle() {
        return theTitle;
    }

    public String getVersion_info() {
        return version_info;
    }

    public String getAddress() {
        return address;
    }

    public String getMust() {
        return must;
    }
}
