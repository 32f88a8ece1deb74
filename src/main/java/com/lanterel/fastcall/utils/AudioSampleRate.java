/*
 * Sample-rate level for audio streaming. AUDIO_SAMPLE_44100 holds level 3, which
 * AudioUtils.toSampleRate maps to 44100 Hz.
 */
package com.lanterel.fastcall.utils;

/**
 * 推流音频采样率档位，AudioUtils.toSampleRate 换算成 Hz
 */
public enum AudioSampleRate {
    AUDIO_SAMPLE_44100(3);

    private final int audioSample;

    AudioSampleRate(int audioSample) {
        this.audioSample = audioSample;
    }

    public int getAudioSample() {
        return audioSample;
    }
}
