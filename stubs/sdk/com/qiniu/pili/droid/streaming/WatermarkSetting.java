// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar + native libraries, not served): watermark settings (the app passes none).
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
