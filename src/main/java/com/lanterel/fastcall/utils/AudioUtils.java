/*
 * Maps a level index to kbps or Hz by looking it up in an array. Only levels 0 to 4 exist; any
 * other level throws ArrayIndexOutOfBoundsException.
 */
package com.lanterel.fastcall.utils;

/**
 * 推流音频参数档位换算
 */
public class AudioUtils {
    // 码率档位对应的 kbps
    private static final int[] BITRATES = {32, 48, 64, 96, 128};
    // 采样率档位对应的 Hz
    private static final int[] SAMPLE_RATES = {16000, 22050, 32000, 44100, 48000};

    public static int toBitrate(int level) {
        return BITRATES[level];
    }

    public static int toSampleRate(int level) {
        return SAMPLE_RATES[level];
    }
}
