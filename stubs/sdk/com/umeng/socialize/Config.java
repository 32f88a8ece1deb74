// Stand-in for Umeng share (com.umeng.umsdk:share-core, not served): its debug switch.
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
}
