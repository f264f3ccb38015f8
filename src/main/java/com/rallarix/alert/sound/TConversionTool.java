package com.rallarix.alert.sound;

/**
 * Sample conversions for the recorded alert audio.
 */
public class TConversionTool {

    /**
     * Decodes G.711 μ-law bytes to 8-bit PCM and returns the new buffer. Signed output is centred
     * on 0; unsigned output, as an 8-bit WAV needs, is centred on 128.
     */
    public static byte[] ulaw2pcm8(byte[] buf, int offset, int length, boolean signed) {
        byte[] pcm = new byte[length];
        for (int i = 0; i < length; i++) {
            int ulaw = ~buf[offset + i] & 0xff;
            int exponent = (ulaw >> 4) & 0x07;
            int mantissa = ulaw & 0x0f;
            // The 16-bit linear value: the biased mantissa shifted by the segment, less the bias.
            int sample = (((mantissa << 3) + 0x84) << exponent) - 0x84;
            if ((ulaw & 0x80) != 0) {
                sample = -sample;
            }
            pcm[i] = (byte) ((sample >> 8) + (signed ? 0 : 128));
        }
        return pcm;
    }
}
