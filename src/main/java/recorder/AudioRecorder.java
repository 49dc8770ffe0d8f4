/*
 * Each take is a fresh token object in take. Its capture thread reads chunks until take no longer
 * equals that token, which stop, stopRecording, a newer record call or a limit bring about. The
 * finally block then completes the WAV header. Then finished, under the lock, releases focus and
 * hands back the stopRecording listener registered for that same take. A limit-ended take is
 * parked in limited so a later stopRecording still learns its path.
 */
package recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.recorder.RecordListener;
import audio.AudioConfig;
import com.zenritec.sdk.lib.utils.AppUtils;

/**
 * The app's recorder: 16 kHz mono 16-bit microphone audio, handed on in 100 ms chunks with its volume (0..~90)
 * and kept as a WAV file at the given path (its folder is made). One take runs at a time: a new one ends the last.
 * A take stops at stop() or stopRecording(), or after the config's longest duration or longest silence (seconds;
 * 0 means no limit). The caller must hold RECORD_AUDIO.
 */
public class AudioRecorder {
    public static final int SAMPLE_RATE = 16000;
    /**
     * 2 bytes per mono sample gives 32000 bytes a second, so a 10 s maximum ends a take after
     * 320000 bytes, 100 chunks.
     */
    public static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    /** 100 ms of audio. */
    public static final int CHUNK = 3200;
    /** Below this volume a chunk counts as silence. */
    public static final double SILENCE_VOLUME = 40.0;

    public interface OnRecordListener {
        /**
         * Called on the capture thread with a fresh copy of length bytes.
         */
        void onRecord(byte[] data, int length, double volume);
    }

    private final Context context;
    private final String format;
    private AudioConfig config;
    private boolean focusEnabled;
    private volatile OnRecordListener listener;
    /** The running take; null when none runs. */
    private volatile Object take;
    private volatile RecordListener stopListener;
    /** The take that stopListener belongs to. */
    private Object stopOwner;
    /** The last take ended by a limit and not yet reported; its path once its WAV is complete. */
    private Object limited;
    private String limitedPath;
    private boolean focusHeld;
    private MediaPlayer player;

    private AudioRecorder(Context context, String format) {
        this.context = context;
        this.format = format;
    }

    public static AudioRecorder create(Context context, String format) {
        return new AudioRecorder(context, format);
    }

    private static AudioRecorder shared;

    /** The app's shared recorder (WAV). */
    public static synchronized AudioRecorder getInstance(Context context) {
        if (shared == null) {
            shared = new AudioRecorder(context.getApplicationContext(), "wav");
        }
        return shared;
    }

    public static AudioRecorder getInstance() {
        return getInstance(AppUtils.getContext());
    }

    public OnRecordListener getCallback() {
        return listener;
    }

    public void startRecording(String path, OnRecordListener listener) {
        record(path, listener);
    }

    public void setConfig(AudioConfig config) {
        this.config = config;
    }

    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
    }

    /** Replaces the chunk listener; null lets go of it. */
    public void setCallback(OnRecordListener listener) {
        this.listener = listener;
    }

    public void start(String path, OnRecordListener listener) {
        record(path, listener);
    }

    /**
     * The new token makes any earlier capture thread end after its current read; unless
     * stopRecording claimed that take, nobody is told of it. Clearing limited keeps older
     * limit-ended files from being reported.
     */
    public synchronized void record(String path, OnRecordListener listener) {
        Object mine = new Object();
        take = mine;
        limited = null;
        this.listener = listener;
        if (focusEnabled) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                focusHeld = true;
            }
        }
        new Thread(() -> capture(path, mine), "audio-recorder").start();
    }

    private void capture(String path, Object mine) {
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK));
        RandomAccessFile file = null;
        int dataLength = 0;
        int silentBytes = 0;
        byte[] chunk = new byte[CHUNK];
        try {
            if (path != null) {
                File parent = new File(path).getParentFile();
                if (parent != null) parent.mkdirs();
                file = new RandomAccessFile(path, "rw");
                // Writing starts at byte 44, leaving room for the header, which needs the final
                // data length and is written in finally.
                file.setLength(0);
                file.seek(44);
            }
            record.startRecording();
            while (take == mine) {
                int n = record.read(chunk, 0, chunk.length);
                // A zero or negative read is skipped; after 10 ms the loop rechecks take.
                if (n <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                if (file != null) file.write(chunk, 0, n);
                dataLength += n;
                double volume = volumeOf(chunk, n);
                // Any chunk at 40 or above resets the count, so only unbroken silence counts: a 3
                // s limit needs 30 quiet 3200-byte chunks in a row.
                silentBytes = volume < SILENCE_VOLUME ? silentBytes + n : 0;
                OnRecordListener l = listener;
                if (l != null) {
                    // chunk is reused by the next read.
                    byte[] data = new byte[n];
                    System.arraycopy(chunk, 0, data, 0, n);
                    l.onRecord(data, n, volume);
                }
                // Read per chunk, so setConfig applies mid-take; a null config means no limit.
                AudioConfig cfg = config;
                if (cfg != null && (cfg.getMaxDuration() > 0 && dataLength >= cfg.getMaxDuration() * BYTES_PER_SECOND
                        || cfg.getMaxSilence() > 0 && silentBytes >= cfg.getMaxSilence() * BYTES_PER_SECOND)) {
                    stopTake(mine);
                }
            }
        } catch (IOException | InterruptedException e) {
            // Only printed; finally still releases the recorder and writes a header for the bytes
            // counted so far.
            e.printStackTrace();
        } finally {
            record.stop();
            record.release();
            if (file != null) {
                try {
                    file.seek(0);
                    file.write(wavHeader(dataLength));
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Called outside the lock, on the capture thread, and only when a path was given.
            RecordListener done = finished(mine, path);
            if (done != null && path != null) {
                done.onRecordFinished(new File(path).getAbsolutePath());
            }
        }
    }

    /**
     * Does nothing if take already belongs to a newer record call or was cleared; the path stays
     * unknown until finished.
     */
    private synchronized void stopTake(Object mine) {
        if (take == mine) {
            take = null;
            limited = mine;
            limitedPath = null;
        }
    }

    private synchronized RecordListener finished(Object mine, String path) {
        // A newer running take keeps the focus.
        if (take == null && focusHeld) {
            focusHeld = false;
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) audio.abandonAudioFocus(null);
        }
        // Lets a later stopRecording report this take without waiting.
        if (limited == mine) limitedPath = path;
        // Only the take claimed by stopRecording gets a listener; one ended by stop or a newer
        // record gets none.
        if (stopOwner != mine) return null;
        stopOwner = null;
        if (limited == mine) limited = null;
        RecordListener done = stopListener;
        stopListener = null;
        return done;
    }

    /**
     * No lock and no limit mark, so a stopRecording after this finds nothing to claim and never
     * calls its listener.
     */
    public void stop() {
        take = null;
    }

    /** Ends the running take; the listener is told the file's path once the WAV is complete. */
    public synchronized void stopRecording(RecordListener listener) {
        // With no take running, the listener goes to the last limit-ended take. It is left for
        // finished if that file is still being completed, called at once with its path if done,
        // and dropped if there is none.
        if (take == null) {
            if (limited == null) return;
            if (limitedPath == null) {
                stopOwner = limited;
                stopListener = listener;
                return;
            }
            limited = null;
            if (listener != null) listener.onRecordFinished(new File(limitedPath).getAbsolutePath());
            return;
        }
        stopOwner = take;
        stopListener = listener;
        take = null;
    }

    /** Plays a file; the listener hears its end. */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        if (player != null) player.release();
        player = null;
        if (path == null) return;
        try {
            MediaPlayer p = new MediaPlayer();
            player = p;
            p.setDataSource(path);
            p.setOnCompletionListener(listener);
            p.prepare();
            p.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void saveTo(String path, MediaPlayer.OnCompletionListener listener) {
        play(path, listener);
    }

    /** Stops recording and playback and lets go of the listener; then runs done. */
    public void release(Runnable done) {
        // done runs at once on the caller's thread, possibly before the capture thread has written
        // the header.
        stop();
        listener = null;
        if (player != null) player.release();
        player = null;
        if (done != null) done.run();
    }

    public String getFormat() {
        return format;
    }

    /**
     * Decibels of the mean square of little-endian 16-bit samples; an odd last byte is ignored.
     * Samples all at ±100 give 10000 and 40 dB, exactly SILENCE_VOLUME, so the chunk is not
     * silent; full scale gives about 90.3.
     */
    private static double volumeOf(byte[] pcm, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return samples == 0 || sum == 0 ? 0 : Math.max(0, 10 * Math.log10(sum / samples));
    }

    /**
     * The RIFF size counts the data plus the 36 header bytes after that field. The fmt chunk says
     * PCM, one channel, 16000 Hz, 32000 bytes a second, 2-byte blocks and 16 bits. One second of
     * audio gives a RIFF size of 32036.
     */
    private static byte[] wavHeader(int dataLength) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        return b.array();
    }
}
