// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): the SDK's one-time set-up,
// which loads native libraries; nothing to load here.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {

    public static void init(Context context) {
    }
}
