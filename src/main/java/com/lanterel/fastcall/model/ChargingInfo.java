/*
 * Pairs a target id with a chat time, both held in public fields.
 */
package com.lanterel.fastcall.model;

public class ChargingInfo {
    public String targetId;
    public long chatTime;
}
