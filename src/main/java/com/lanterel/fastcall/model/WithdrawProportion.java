package com.lanterel.fastcall.model;

/**
 * 提现比例
 */
public class WithdrawProportion {
}
