/*
 * Holds the result of sending a gift: the present id, a womanInCome string, a count and an int
 * token.
 */
package com.lanterel.fastcall.model;

public class GiftSendResp {
    private String present_id;
    private String womanInCome;
    /**
     * Set explicitly to 0, the same as the int default, so an unset count reads 0.
     */
    private int num = 0;
    private int token;

    public String getWomanInCome() {
        return womanInCome;
    }

    public void setWomanInCome(String womanInCome) {
        this.womanInCome = womanInCome;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getPresent_id() {
        return present_id;
    }

    public void setPresent_id(String present_id) {
        this.present_id = present_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
