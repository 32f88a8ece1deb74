/*
 * Plain mutable holder for a recharge amount, its coin amount and a selection flag.
 */
package com.lanterel.fastcall.model;

public class RechargeAmount {
    public int amount;
    public boolean isSelect;
    public int amountCoin;
}
