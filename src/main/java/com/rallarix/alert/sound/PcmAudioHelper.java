/*
 * Writes a WAV file from raw PCM: convertRawToWav writes a 44-byte header built from a
 * WavAudioFormat and the raw file's length, then copies the raw bytes after it unchanged.
 */
package com.rallarix.alert.sound;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps raw PCM data in a RIFF/WAVE file.
 */
public class PcmAudioHelper {

    private static final int HEADER_SIZE = 44;

    /**
     * The raw file's length is read before copying and becomes the data size in the header, so the
     * file must not change during the copy.
     */
    public static void convertRawToWav(WavAudioFormat format, File rawIn, File wavOut) throws IOException {
        InputStream in = new FileInputStream(rawIn);
        OutputStream out = new FileOutputStream(wavOut);
        try {
            out.write(header(format, (int) rawIn.length()));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static byte[] header(WavAudioFormat format, int dataSize) {
        // Bytes per sample frame: 16-bit stereo gives 2 * 16 / 8 = 4, so at 44100 Hz the byte rate
        // below is 176400.
        int blockAlign = format.channels * format.bitsPerSample / 8;
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus dataSize.
        header.put("RIFF".getBytes()).putInt(HEADER_SIZE - 8 + dataSize).put("WAVE".getBytes());
        // The format chunk: 16 bytes of plain PCM (format 1).
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) format.channels);
        header.putInt(format.sampleRate).putInt(format.sampleRate * blockAlign);
        header.putShort((short) blockAlign).putShort((short) format.bitsPerSample);
        header.put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
