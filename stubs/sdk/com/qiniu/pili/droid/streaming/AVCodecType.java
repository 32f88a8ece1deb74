// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): the encoder choice.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
