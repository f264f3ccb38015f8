/*
 * Holds the sample rate, bits per sample and channel count that PcmAudioHelper writes into a WAV
 * header; instances are immutable and made through wavFormat.
 */
package com.rallarix.alert.sound;

/**
 * The PCM layout written into a WAV header.
 */
public class WavAudioFormat {

    public final int sampleRate;
    public final int bitsPerSample;
    public final int channels;

    private WavAudioFormat(int sampleRate, int bitsPerSample, int channels) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
    }

    public static WavAudioFormat wavFormat(int sampleRate, int bitsPerSample, int channels) {
        return new WavAudioFormat(sampleRate, bitsPerSample, channels);
    }
}
