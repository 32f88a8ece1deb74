/*
 * Bitrate level for audio streaming. AUDIOBITRATE_96 holds level 3, which AudioUtils.toBitrate
 * maps to BITRATES[3], 96 kbps.
 */
package com.lanterel.fastcall.utils;

/**
 * 推流音频码率档位，AudioUtils.toBitrate 换算成 kbps
 */
public enum AudioBitrate {
    AUDIOBITRATE_96(3);

    private final int audioBitrate;

    AudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
