// Stand-in for Umeng common SDK (com.umeng.umsdk:common, not served): its set-up has nothing to set up here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
