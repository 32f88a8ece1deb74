/*
 * Read-only entry in the income and expense history: a remark, a creation date string, call
 * minutes, a status code and two amounts. The numbers are boxed types, so each can be null and
 * must be checked before unboxing.
 */
package com.lanterel.fastcall.model;

/**
 * 收支记录
 */
public class BalanceOfPayments {

    private String remarks;
    private String create_date;
    private Integer time;        //通话分钟数
    private Integer status;      //1 收入 其他为支出
    private Double capital;      //收益
    private Integer token;       //金豆

    public String getRemarks() {
        return remarks;
    }

    public String getCreate_date() {
        return create_date;
    }

    public Integer getTime() {
        return time;
    }

    public Integer getStatus() {
        return status;
    }

    public Double getCapital() {
        return capital;
    }

    public Integer getToken() {
        return token;
    }
}
