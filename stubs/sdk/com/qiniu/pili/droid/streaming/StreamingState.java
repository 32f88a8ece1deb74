// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): the states the manager reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN,
    PREPARING,
    READY,
    CONNECTING,
    CONNECTED,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    SENDING_BUFFER_EMPTY,
    SENDING_BUFFER_FULL,
    OPEN_CAMERA_FAIL,
    AUDIO_RECORDING_FAIL,
    INVALID_STREAMING_URL,
    UNAUTHORIZED_STREAMING_URL,
    CAMERA_SWITCHED
}
