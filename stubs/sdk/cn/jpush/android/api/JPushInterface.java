// Stand-in for JPush (cn.jiguang.sdk:jpush, not served): push registration goes to JPush's servers, which this project
// has no part of; nothing is registered and no push arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
