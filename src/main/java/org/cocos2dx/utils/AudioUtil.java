/*
 * Wraps raw 16-bit little-endian PCM in a WAVE container, and measures or amplifies buffers of
 * such samples. convertPcmToWaveFile gets a header from _WriteWaveFileHeader, built from the PCM
 * file's size and the given format, then copies the samples unchanged. The level functions decode
 * byte pairs into signed samples the same way. getVoiceDbByVariance also keeps a running average
 * in avg_dB, which every caller shares.
 */
package org.cocos2dx.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioUtil {
    /**
     * Previous smoothed level. Each getVoiceDbByVariance call reads and overwrites it; it starts
     * at 0 and is never reset.
     */
    private static float avg_dB = 0.0f;
    /**
     * Full-scale positive sample, used to normalise the level before the logarithm.
     */
    private static final float MAX_16_BIT = 32767.0f;

    // Writes the 44-byte RIFF/WAVE header for 16-bit PCM data.
    private static void _WriteWaveFileHeader(FileOutputStream out, long audioDataLength, long riffChunkLength, long sampleRate, int channels, long byteRate) throws IOException {
        // Multi-byte fields are little-endian: a riffChunkLength of 1036 (0x040C) gives bytes 12,
        // 4, 0, 0 at offsets 4 to 7, and only the low 32 bits of each length are kept.
        byte[] header = new byte[44];
        header[0] = 82;
        header[1] = 73;
        header[2] = 70;
        header[3] = 70;
        header[4] = (byte) (riffChunkLength & 255);
        header[5] = (byte) ((riffChunkLength >> 8) & 255);
        header[6] = (byte) ((riffChunkLength >> 16) & 255);
        header[7] = (byte) ((riffChunkLength >> 24) & 255);
        header[8] = 87;
        header[9] = 65;
        header[10] = 86;
        header[11] = 69;
        header[12] = 102;
        header[13] = 109;
        header[14] = 116;
        header[15] = 32;
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (sampleRate & 255);
        header[25] = (byte) ((sampleRate >> 8) & 255);
        header[26] = (byte) ((sampleRate >> 16) & 255);
        header[27] = (byte) ((sampleRate >> 24) & 255);
        header[28] = (byte) (byteRate & 255);
        header[29] = (byte) ((byteRate >> 8) & 255);
        header[30] = (byte) ((byteRate >> 16) & 255);
        header[31] = (byte) ((byteRate >> 24) & 255);
        header[32] = (byte) ((channels * 16) / 8);
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;
        header[36] = 100;
        header[37] = 97;
        header[38] = 116;
        header[39] = 97;
        header[40] = (byte) (audioDataLength & 255);
        header[41] = (byte) ((audioDataLength >> 8) & 255);
        header[42] = (byte) ((audioDataLength >> 16) & 255);
        header[43] = (byte) ((audioDataLength >> 24) & 255);
        out.write(header, 0, 44);
    }

    public static void convertPcmToWaveFile(String pcmPath, String wavPath, int bufferSize, long sampleRate, int channels) {
        // Bytes per second for 16-bit samples, e.g. 44100 Hz stereo gives 16 * 44100 * 2 / 8 =
        // 176400.
        long byteRate = ((16 * sampleRate) * channels) / 8;
        byte[] buffer = new byte[bufferSize];
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(wavPath);
            // The length is taken from the file before copying, so the header matches the size at
            // open time.
            long audioLength = in.getChannel().size();
            // The RIFF size counts everything after its own 8 bytes, which is 36 more header bytes
            // plus the data, so 1000 PCM bytes give 1036.
            _WriteWaveFileHeader(out, audioLength, 36 + audioLength, sampleRate, channels, byteRate);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the mean sample value rather than a decibel figure. An odd trailing byte is ignored,
     * and fewer than 2 bytes return 0.
     */
    public static float getVoiceDbByMean(byte[] buffer) {
        int length = buffer.length / 2;
        if (length <= 0) {
            return 0.0f;
        }
        double sum = 0.0d;
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            sum += (short) (((buffer[index + 1] & 255) << 8) | (buffer[index] & 255));
        }
        return (float) (sum / length);
    }

    public static float getVoiceDbByVariance(byte[] buffer) {
        int length = buffer.length / 2;
        if (length <= 0) {
            return 0.0f;
        }
        double sum = 0.0d;
        double sumOfSquares = 0.0d;
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            // The low byte comes first, and the short cast restores the sign: bytes 0xF0, 0xFF
            // give -16.
            short sample = (short) (((buffer[index + 1] & 255) << 8) | (buffer[index] & 255));
            sum += sample;
            sumOfSquares += sample * sample;
        }
        double count = length;
        double mean = sum / count;
        // The standard deviation is sqrt(mean of squares minus squared mean). It is scaled by 10 *
        // sqrt(2), divided by 32767, offset by 1 and turned into 10 * log10, so a deviation of
        // 1000 gives about 1.56.
        float decibels = (float) (Math.log10(((Math.sqrt((sumOfSquares / count) - (mean * mean)) * 10.0d) * Math.sqrt(2.0d)) / MAX_16_BIT + 1.0d) * 10.0d);
        if (decibels < 0.0f) {
            decibels = 0.0f;
        }
        // Smooth with the previous value
        float result = (0.5f * avg_dB) + (decibels * 0.5f);
        // Equal weighting halves each step: from an avg_dB of 0, a reading of 1.56 returns 0.78.
        avg_dB = result;
        return result;
    }

    /**
     * Source and target may be the same array, since each pair is read before it is written and no
     * other index is touched. For example, 1000 becomes 3000, while 20000 becomes 60000 and is
     * clipped to 32767.
     */
    public static void multifyBuffer(byte[] source, byte[] target) {
        int length = source.length / 2;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                int lowIndex = i << 1;
                int highIndex = lowIndex + 1;
                short sample = (short) (((source[highIndex] & 255) << 8) | (source[lowIndex] & 255));
                // The tripled value is clipped to 16 bits. target must be at least as long as
                // source rounded down to even.
                short amplified = (short) Math.max(-32768, Math.min(32767, sample + sample + sample));
                target[lowIndex] = (byte) (amplified & 255);
                target[highIndex] = (byte) ((amplified >> 8) & 255);
            }
        }
    }
}
