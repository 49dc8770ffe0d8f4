// Stand-in for the ShengTong (stkouyu) speech evaluation SDK's engine (a cloud and native scoring engine, not
// rebuilt). It records the microphone itself (through the app's recorder) into <files>/record/<tokenId>.wav,
// reports each 100 ms chunk's volume and voice activity (vad 1 voice, 0 quiet, 2 when a quiet chunk follows voice),
// and at stopRecord hands over a result JSON in the SDK's shape: every word of the reference text, and each of
// its letters as a phoneme, gets the take's score, the share of its chunks that are loud enough to be voice.
// existsAudioTrans scores a kept take again by its record id. Keys are not checked. Callbacks come on the main
// thread.
package com.stkouyu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stkouyu.listener.OnInitEngineListener;
import com.stkouyu.listener.OnRecordListener;
import com.stkouyu.setting.EngineSetting;
import com.stkouyu.setting.RecordSetting;
import com.stkouyu.util.AiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import recorder.AudioRecorder;

public class SkEgnManager {
    private static final double VOICE_VOLUME = 40;
    private static SkEgnManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String engineType;
    private AudioRecorder recorder;
    private RecordSetting setting;
    private OnRecordListener listener;
    private String tokenId;
    private int chunks;
    private int voiced;
    private boolean recording;
    /** Speech has ended: later chunks of the take are not scored. */
    private boolean ended;

    private SkEgnManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SkEgnManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkEgnManager(context);
        }
        return instance;
    }

    public String getCurrentEngineType() {
        return engineType;
    }

    public void initEngine(String appKey, String secretKey, String userId, EngineSetting engineSetting) {
        OnInitEngineListener l = engineSetting.getOnInitEngineListener();
        main.post(() -> {
            if (l != null) l.onStartInitEngine();
            engineType = engineSetting.getEngineType();
            if (l != null) l.onInitEngineSuccess();
        });
    }

    public synchronized void startRecord(RecordSetting recordSetting, OnRecordListener recordListener) {
        setting = recordSetting;
        listener = recordListener;
        tokenId = Long.toHexString(System.currentTimeMillis());
        chunks = 0;
        voiced = 0;
        ended = false;
        recording = true;
        recorder = AudioRecorder.create(context, "wav");
        main.post(recordListener::onRecordStart);
        recorder.record(take(tokenId).getPath(), (data, length, volume) -> {
            int vad;
            synchronized (this) {
                if (ended) return;
                boolean loud = volume >= VOICE_VOLUME;
                vad = loud ? 1 : voiced > 0 ? 2 : 0;
                ended = vad == 2;
                chunks++;
                if (loud) voiced++;
            }
            main.post(() -> recordListener.onRecording(vad, (int) volume));
        });
    }

    public synchronized void stopRecord() {
        if (!recording) return;
        recording = false;
        recorder.stop();
        String json = result(tokenId, setting.getRefText(), chunks, voiced);
        OnRecordListener l = listener;
        main.post(() -> l.onRecordEnd(json));
    }

    public synchronized void cancel() {
        recording = false;
        if (recorder != null) recorder.stop();
    }

    public void playback() {
        if (tokenId != null) STRecorder.getInstance(context, null).playBackFile(take(tokenId).getPath());
    }

    /** Scores the kept take whose record id is the setting's reference text. */
    public void existsAudioTrans(RecordSetting recordSetting, OnRecordListener recordListener) {
        if (recordListener == null) return;
        String recordId = recordSetting.getRefText();
        int[] counts = new int[2];
        try (InputStream in = new FileInputStream(take(recordId))) {
            in.skip(44);
            byte[] chunk = new byte[AudioRecorder.CHUNK];
            int n;
            while ((n = in.read(chunk)) > 0) {
                counts[0]++;
                if (volume(chunk, n) >= VOICE_VOLUME) counts[1]++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        main.post(() -> {
            recordListener.onRecordStart();
            recordListener.onRecordEnd(result(recordId, "", counts[0], counts[1]));
        });
    }

    public synchronized void recycle() {
        cancel();
        engineType = null;
    }

    private File take(String id) {
        return new File(AiUtil.getFilesDir(context), "record/" + id + ".wav");
    }

    private static double volume(byte[] pcm, int length) {
        double sum = 0;
        int n = length / 2;
        for (int i = 0; i < n; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return n == 0 || sum == 0 ? 0 : 10 * Math.log10(sum / n);
    }

    private static String result(String tokenId, String refText, int chunks, int voiced) {
        int score = chunks == 0 ? 0 : voiced * 100 / chunks;
        try {
            JSONArray words = new JSONArray();
            for (String w : refText.trim().split("\\s+")) {
                if (w.isEmpty()) continue;
                JSONArray phonemes = new JSONArray();
                for (char c : w.toCharArray()) {
                    phonemes.put(new JSONObject().put("phoneme", String.valueOf(c)).put("pronunciation", score));
                }
                words.put(new JSONObject().put("word", w).put("scores", new JSONObject().put("overall", score)
                        .put("pronunciation", score)).put("phonemes", phonemes));
            }
            JSONObject result = new JSONObject().put("duration", String.valueOf(chunks / 10.0))
                    .put("overall", score).put("pronunciation", score).put("integrity", voiced > 0 ? 100 : 0)
                    .put("kernel_version", "stand-in").put("resource_version", "stand-in").put("words", words);
            return new JSONObject().put("tokenId", tokenId).put("recordId", tokenId).put("refText", refText)
                    .put("eof", 1).put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
