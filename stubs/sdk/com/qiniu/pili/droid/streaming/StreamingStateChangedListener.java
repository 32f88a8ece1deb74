// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): state changes, on the main thread.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {

    void onStateChanged(StreamingState state, Object extra);
}
