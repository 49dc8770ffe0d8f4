/*
 * Turns bitmaps, image files and raw recordings into new files and reports each file's absolute
 * path. The Sdk-result methods work in the caller's thread. The listener and callback methods do
 * their work through ThreadManager.execute and post the outcome to the main thread, which is also
 * where they post a null-bitmap failure. Every JPEG passes through writeJpeg, and every output
 * file in a folder is named by newFile. A WAV file is a 44-byte header built with putAscii and
 * putLe, followed by the PCM bytes copied unchanged.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.thirdapi.model.SdkResult;
import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.account.callback.SuccessListener;
import audio.AudioCallback;

/**
 * Image and audio files for the host: a bitmap written for sharing or saved to the pictures folder,
 * an image file recompressed as JPEG, and recorded PCM (16 kHz, mono, 16 bit, as SpeechRecorder
 * writes it) wrapped as a WAV file. Results carry the written file's path (SdkResult.data,
 * ResultMessage.obj).
 */
public final class MediaManager {

    /**
     * Sample rate in Hz written into the WAV header. It must equal the rate the PCM was recorded
     * at, or players will play the audio at the wrong speed.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    private static final MediaManager INSTANCE = new MediaManager();

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    private MediaManager() {
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder "share", for handing to a share target.
     */
    public SdkResult shareBitmap(Bitmap bitmap, int quality) {
        // A null bitmap is refused before any folder or file is touched.
        if (bitmap == null) {
            return new SdkResult(AccountErrorMessages.PARAM_ERROR, "bitmap is null", null);
        }
        try {
            // Gives a path such as <cache>/share/ih_<millis>.jpg, creating the folder if it is
            // missing.
            File file = newFile(new File(context().getCacheDir(), "share"), ".jpg");
            writeJpeg(bitmap, quality, file);
            return new SdkResult(AccountErrorMessages.SUCCESS, "success", file.getAbsolutePath());
        } catch (IOException e) {
            // Covers both a folder that cannot be made and a failed write; the exception text
            // becomes the result's message.
            return new SdkResult(AccountErrorMessages.UNKNOWN_ERROR, e.getMessage(), null);
        }
    }

    /**
     * Saves the bitmap as a JPEG in the app's pictures folder and has the media scanner index it.
     */
    public void saveBitmapToFile(Bitmap bitmap, int quality, SuccessListener listener) {
        // Reported without going through ThreadManager.execute, but fail still delivers the
        // failure on the main thread.
        if (bitmap == null) {
            fail(listener, AccountErrorMessages.PARAM_ERROR, "bitmap is null");
            return;
        }
        ThreadManager.execute(() -> {
            try {
                Context context = context();
                // getExternalFilesDir returns null when shared storage is unavailable; the
                // internal files/pictures folder is then used instead.
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File file = newFile(dir != null ? dir : new File(context.getFilesDir(), "pictures"), ".jpg");
                writeJpeg(bitmap, quality, file);
                // The scan runs with no completion callback, so success is reported without
                // waiting for indexing.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                succeed(listener, file.getAbsolutePath());
            } catch (IOException e) {
                fail(listener, AccountErrorMessages.UNKNOWN_ERROR, e.getMessage());
            }
        });
    }

    /**
     * Runs compressImageSync off the caller's thread. A SUCCESS code hands the result's data (the
     * path) to succeed; any other code is passed to fail with the same code and message.
     */
    public void compressImage(String imagePath, int quality, SuccessListener listener) {
        ThreadManager.execute(() -> {
            SdkResult result = compressImageSync(imagePath, quality);
            if (result.getCode() == AccountErrorMessages.SUCCESS) {
                succeed(listener, result.getData());
            } else {
                fail(listener, result.getCode(), result.getMessage());
            }
        });
    }

    /**
     * Decodes the image file and writes it again as a JPEG of the given quality (0-100) into the
     * cache folder "compress".
     */
    public SdkResult compressImageSync(String imagePath, int quality) {
        // An empty path, a missing file or a directory all return PARAM_ERROR.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            return new SdkResult(AccountErrorMessages.PARAM_ERROR, "no such file: " + imagePath, null);
        }
        // decodeFile returns null for content it cannot decode, which is reported as "not an
        // image".
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return new SdkResult(AccountErrorMessages.PARAM_ERROR, "not an image: " + imagePath, null);
        }
        try {
            File file = newFile(new File(context().getCacheDir(), "compress"), ".jpg");
            writeJpeg(bitmap, quality, file);
            return new SdkResult(AccountErrorMessages.SUCCESS, "success", file.getAbsolutePath());
        } catch (IOException e) {
            return new SdkResult(AccountErrorMessages.UNKNOWN_ERROR, e.getMessage(), null);
        }
    }

    /**
     * Wraps a raw PCM recording as a WAV file next to it (same name, ".wav").
     */
    public void convertAudio(String audioPath, AudioCallback callback) {
        ThreadManager.execute(() -> {
            File in = TextUtils.isEmpty(audioPath) ? null : new File(audioPath);
            if (in == null || !in.isFile()) {
                if (callback != null) {
                    // With a null callback, every outcome is silently dropped.
                    ThreadManager.postToMain(() -> callback.onFail(new FailMessage(AccountErrorMessages.PARAM_ERROR, "no such file: " + audioPath)));
                }
                return;
            }
            String name = in.getName();
            int dot = name.lastIndexOf('.');
            // The extension is stripped only when the dot is not the first character, so "rec.pcm"
            // gives "rec" but ".pcm" stays whole.
            String base = dot > 0 ? name.substring(0, dot) : name;
            // Stops the output from replacing the input while it is being read. For "rec.WAV",
            // base becomes "rec.WAV" and the output is "rec.WAV.wav".
            if ((base + ".wav").equalsIgnoreCase(name)) {
                base = name;
            }
            File out = new File(in.getParentFile(), base + ".wav");
            try {
                writeWav(in, out);
                if (callback != null) {
                    ThreadManager.postToMain(() -> callback.onSuccess(out.getAbsolutePath()));
                }
            } catch (IOException e) {
                if (callback != null) {
                    ThreadManager.postToMain(() -> callback.onFail(new FailMessage(AccountErrorMessages.UNKNOWN_ERROR, e.getMessage())));
                }
            }
        });
    }

    /**
     * dataLength is the PCM file's size in bytes, taken before copying; it fills both size fields
     * of the header.
     */
    private static void writeWav(File pcm, File wav) throws IOException {
        long dataLength = pcm.length();
        int channels = 1;
        int bitsPerSample = 16;
        // 16000 × 1 × 16 / 8 = 32000 bytes per second of audio.
        int byteRate = SAMPLE_RATE * channels * bitsPerSample / 8;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        // The RIFF size counts every byte after this field: the 36 remaining header bytes plus the
        // data. A 2-second recording of 64000 bytes gives 64036.
        putLe(header, 4, 36 + dataLength, 4);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        // In the WAV format, a fmt chunk size of 16 and format tag 1 mark plain uncompressed PCM.
        putLe(header, 16, 16, 4);
        putLe(header, 20, 1, 2);
        putLe(header, 22, channels, 2);
        putLe(header, 24, SAMPLE_RATE, 4);
        putLe(header, 28, byteRate, 4);
        // Block align: 1 channel × 16 bits / 8 = 2 bytes per sample frame.
        putLe(header, 32, channels * bitsPerSample / 8, 2);
        putLe(header, 34, bitsPerSample, 2);
        putAscii(header, 36, "data");
        putLe(header, 40, dataLength, 4);
        // FileOutputStream creates or truncates the WAV file, and try-with-resources closes both
        // streams even when a write throws.
        try (InputStream input = new FileInputStream(pcm); OutputStream output = new FileOutputStream(wav)) {
            output.write(header);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
    }

    /**
     * Casts each char to one byte, which is correct only for ASCII text such as the chunk tags.
     */
    private static void putAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Writes the low size bytes of value, least significant first, and drops higher bits. For
     * example, 32000 (0x7D00) in 4 bytes becomes 00 7D 00 00.
     */
    private static void putLe(byte[] target, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /**
     * An existing folder passes the isDirectory check; otherwise mkdirs must succeed. Only the
     * File object is returned; the file is created by the later write.
     */
    private static File newFile(File dir, String suffix) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return new File(dir, "ih_" + System.currentTimeMillis() + suffix);
    }

    private static void writeJpeg(Bitmap bitmap, int quality, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            // Quality is clamped to 0..100, so 150 writes at 100 and -5 at 0. A false return from
            // compress becomes an IOException, which callers report as UNKNOWN_ERROR.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), output)) {
                throw new IOException("bitmap not written");
            }
        }
    }

    private static Context context() {
        return AppUtils.getApp();
    }

    /**
     * The path travels in the message's obj field, and the call is posted to the main thread. A
     * null listener hears nothing.
     */
    private static void succeed(SuccessListener listener, String path) {
        if (listener != null) {
            ResultMessage message = new ResultMessage(AccountErrorMessages.SUCCESS, "success");
            message.setObj(path);
            ThreadManager.postToMain(() -> listener.onSuccess(message));
        }
    }

    /**
     * Posts the code and text to the main thread as a FailMessage; a null listener hears nothing.
     */
    private static void fail(SuccessListener listener, int code, String text) {
        if (listener != null) {
            ThreadManager.postToMain(() -> listener.onFail(new FailMessage(code, text)));
        }
    }
}
