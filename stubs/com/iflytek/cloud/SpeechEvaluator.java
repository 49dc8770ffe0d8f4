// Stand-in for the iFlytek speech SDK's evaluator (a cloud and local scoring engine, not rebuilt). With
// audio_source 0 it records the microphone itself (through the app's recorder) into ise_audio_path, reporting each
// 100 ms chunk's volume (0..30); with vad_enable 1, vad_eos ms of quiet after voice end the take. With audio_source
// -1 the audio comes through writeAudio (a WAV's header is skipped). stopEvaluating ends the take and hands over
// the JSON result {"total_score"} (0..5): five times the share of the take's chunks that are loud enough to be
// voice. An empty text is refused with 10109. Callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import recorder.AudioRecorder;

public class SpeechEvaluator {
    public static final int ERROR_EMPTY_TEXT = 10109;
    private static final double VOICE_VOLUME = 40;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private AudioRecorder recorder;
    private EvaluatorListener listener;
    private boolean running;
    private int chunks;
    private int voiced;
    private int quietMs;

    private SpeechEvaluator(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Null until SpeechUtility.createUtility has run. */
    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) return null;
        SpeechEvaluator evaluator = new SpeechEvaluator(context);
        if (listener != null) evaluator.main.post(() -> listener.onInit(0));
        return evaluator;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public synchronized int startEvaluating(String text, String parameters, EvaluatorListener evaluatorListener) {
        if (text == null || text.trim().isEmpty()) return ERROR_EMPTY_TEXT;
        listener = evaluatorListener;
        running = true;
        chunks = 0;
        voiced = 0;
        quietMs = 0;
        if ("0".equals(params.get("audio_source"))) {
            recorder = AudioRecorder.create(context, "wav");
            main.post(evaluatorListener::onBeginOfSpeech);
            recorder.record(params.get("ise_audio_path"), (data, length, volume) -> {
                boolean end = take(volume);
                main.post(() -> evaluatorListener.onVolumeChanged((int) Math.min(30, volume / 3), data));
                if (end) {
                    main.post(evaluatorListener::onEndOfSpeech);
                    stopEvaluating();
                }
            });
        }
        return 0;
    }

    /** Counts a chunk; true when voice activity detection ends the take. */
    private synchronized boolean take(double volume) {
        if (!running) return false;
        chunks++;
        if (volume >= VOICE_VOLUME) {
            voiced++;
            quietMs = 0;
        } else {
            quietMs += 100;
        }
        int eos = parse(params.get("vad_eos"));
        return "1".equals(params.get("vad_enable")) && voiced > 0 && eos > 0 && quietMs >= eos;
    }

    public void writeAudio(byte[] data, int offset, int length) {
        int start = offset;
        if (length >= 44 && data[offset] == 'R' && data[offset + 1] == 'I' && data[offset + 2] == 'F'
                && data[offset + 3] == 'F') {
            start += 44;
        }
        for (int at = start; at < offset + length; at += AudioRecorder.CHUNK) {
            int n = Math.min(AudioRecorder.CHUNK, offset + length - at);
            double sum = 0;
            for (int i = 0; i + 1 < n; i += 2) {
                short s = (short) ((data[at + i] & 0xff) | (data[at + i + 1] << 8));
                sum += (double) s * s;
            }
            take(sum == 0 ? 0 : 10 * Math.log10(sum / (n / 2)));
        }
    }

    public synchronized void stopEvaluating() {
        if (!running) return;
        running = false;
        if (recorder != null) recorder.stop();
        EvaluatorListener l = listener;
        float score = chunks == 0 ? 0 : 5f * voiced / chunks;
        String json;
        try {
            json = new JSONObject().put("total_score", score).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> l.onResult(new EvaluatorResult(json), true));
    }

    public synchronized void cancel() {
        running = false;
        if (recorder != null) recorder.stop();
    }

    public void destroy() {
        cancel();
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
