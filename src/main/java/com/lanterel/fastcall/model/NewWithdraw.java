/*
 * Describes one withdrawal (creation and handling dates, a dealwith string, three ids, the amount,
 * a platform cost and a state) as a Serializable with plain getters and setters.
 */
package com.lanterel.fastcall.model;

import java.io.Serializable;

public class NewWithdraw implements Serializable {

    /**
     * Dates are held as strings; nothing here parses them or checks their format.
     */
    private String createdate;
    private String dealwith;
    private String handledate;
    /**
     * id, onceid and pid are separate string identifiers; none is checked or compared here.
     */
    private String id;
    /**
     * money is the only numeric field, a primitive double that reads 0.0 until set; platformCost
     * and state are kept as strings.
     */
    private double money;
    private String onceid;
    private String pid;
    private String platformCost;
    private String state;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getDealwith() {
        return dealwith;
    }

    public void setDealwith(String dealwith) {
        this.dealwith = dealwith;
    }

    public String getHandledate() {
        return handledate;
    }

    public void setHandledate(String handledate) {
        this.handledate = handledate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getOnceid() {
        return onceid;
    }

    public void setOnceid(String onceid) {
        this.onceid = onceid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPlatformCost() {
        return platformCost;
    }

    public void setPlatformCost(String platformCost) {
        this.platformCost = platformCost;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
