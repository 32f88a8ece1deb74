/*
 * Holds an order string and a pay URL; the annotation binds orderStr to the JSON key of the same
 * name, and payUrl uses its field name.
 */
package com.lanterel.fastcall.model;

import com.google.gson.annotations.SerializedName;

public class PayAliInfo {
    @SerializedName("orderStr")
    public String orderStr;

    public String payUrl;
}
