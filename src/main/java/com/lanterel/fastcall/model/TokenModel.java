/*
 * Serializable data holder for an account's asset figures, status, timestamps and user
 * identifiers, exposed through a getter and setter for every field with no logic or validation;
 * being Serializable, a whole instance can be written to an object stream or put in a Bundle.
 */
package com.lanterel.fastcall.model;

import java.io.Serializable;

public class TokenModel implements Serializable {
    /**
     * asset_value, locked_amt and unlocked_amt are kept as independent doubles; nothing here ties
     * them together, so callers must keep them consistent.
     */
    private double asset_value;
    /**
     * Times are long, so values beyond the int range, such as millisecond timestamps, fit without
     * overflow.
     */
    private long create_time;
    private double locked_amt;
    private int status;
    private double unlocked_amt;
    private long update_time;
    private String user_account_id;
    private int user_id;
    private int version;

    public double getAsset_value() {
        return asset_value;
    }

    public void setAsset_value(double asset_value) {
        this.asset_value = asset_value;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public double getLocked_amt() {
        return locked_amt;
    }

    public void setLocked_amt(double locked_amt) {
        this.locked_amt = locked_amt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getUnlocked_amt () {
        return unlocked_amt;
    }

    public void setUnlocked_amt(double unlocked_amt) {
        this.unlocked_amt = unlocked_amt;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getUser_account_id() {
        return user_account_id;
    }

    public void setUser_account_id(String user_account_id) {
        this.user_account_id = user_account_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
