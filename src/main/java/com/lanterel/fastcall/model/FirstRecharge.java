/*
 * Holds one Serializable flag telling whether a first recharge applies; it reads false until set.
 */
package com.lanterel.fastcall.model;

import java.io.Serializable;

public class FirstRecharge implements Serializable {

    private boolean firstRecharge;

    public boolean isFirstRecharge() {
        return firstRecharge;
    }

    public void setFirstRecharge(boolean firstRecharge) {
        this.firstRecharge = firstRecharge;
    }
}
