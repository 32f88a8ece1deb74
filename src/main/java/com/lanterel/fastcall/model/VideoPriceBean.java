/*
 * Holds one int unit price in a public field, with no accessors.
 */
package com.lanterel.fastcall.model;

public class VideoPriceBean {

    public int unit_price;

}
