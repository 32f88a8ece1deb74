/*
 * Holds one action string for login intents. Interface constants are implicitly public static
 * final.
 */
package com.lanterel.fastcall.activity;

public interface LoginIntents {
    String LOGIN_ACTION = "com.miguan.intent.login";
}
