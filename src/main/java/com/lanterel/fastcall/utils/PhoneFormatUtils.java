/*
 * Masks a phone number for display: input of 11 or more characters keeps its first three and last
 * four, e.g. 13812345678 becomes 138****5678.
 */
package com.lanterel.fastcall.utils;

import android.text.TextUtils;

/**
 * 手机号显示
 */
public class PhoneFormatUtils {

    /**
     * 隐藏中间四位：138****5678
     */
    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
