// Stand-in for Umeng analytics (com.umeng.umsdk:common, not served): page statistics go to Umeng's servers, which
// this project has no part of; the calls record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
