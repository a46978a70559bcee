/*
 * Defines the single recording format, DEFAULT, whose 16000 Hz rate goes into the cloud session
 * parameters.
 */
package com.quavador;

/**
 * 录音音频格式
 */
public enum AudioConfig {
    /**
     * 16k 采样率
     */
    DEFAULT(16000);

    private final int sampleRate;

    AudioConfig(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
