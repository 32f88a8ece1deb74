/*
 * Read-only quick-match list response: a maker string, an int price and a list of users. There are
 * no defaults, so users stays null unless it is filled.
 */
package com.lanterel.fastcall.model;

import java.util.List;

/**
 * 闪配的女生列表
 */
public class PickupListResp {

    private String maker;
    private int price;
    private List<User> users;

    public String getMaker() {
        return maker;
    }

    public int getPrice() {
        return price;
    }

    public List<User> getUsers() {
        return users;
    }
}
