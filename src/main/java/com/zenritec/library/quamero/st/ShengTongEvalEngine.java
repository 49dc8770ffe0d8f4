/*
 * Implements SpeechEvaluator2 on top of the stkouyu SkEgnManager, where only the
 * SEEngineTypeShengTong branches do work and SEEngineTypeChiVox only shows a toast. A caller takes
 * the shared instance, calls one of the init methods so engineType is set, then startEvaluation or
 * evaluateFile; most other methods switch on engineType, so they throw a NullPointerException if
 * called before any init. Recording callbacks fill vadLog and the volume counters, and stop stamps
 * recordStartTime. buildResult then reads all of them to turn the engine JSON into an SEResult
 * with recomputed scores, a volume tip and timing.
 */
package com.zenritec.library.quamero.st;

import com.google.gson.Gson;
import com.zenritec.library.quamero.bean.SEConfig;
import com.zenritec.library.quamero.bean.SEResult;
import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.stkouyu.STRecorder;
import com.stkouyu.SkEgnManager;
import com.stkouyu.listener.OnInitEngineListener;
import com.stkouyu.listener.OnRecordListener;
import com.stkouyu.setting.EngineSetting;
import com.stkouyu.setting.RecordSetting;
import com.stkouyu.util.AiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quamero.proxy.SpeechEvaluator2;
import app.speech3.EngineInitListener;
import app.speech3.RecordEvalListener;

import app.speech4.EngineMode;
import app.speech4.EngineVersion;
import app.speech4.Language;
import app.speech4.SeEngineType;
import app.speech4.SeResultTip;
import app.speech4.QuameRoType;

/**
 * 声通引擎
 */
public class ShengTongEvalEngine implements SpeechEvaluator2 {

    public final int version = 2;

    /**
     * Shared instance built lazily by getInstance; volatile lets the double-checked locking there
     * publish a fully constructed object to other threads.
     */
    public static volatile SpeechEvaluator2 instance;

    /**
     * Set by initEngineWithConfig and read by the switches in the start, stop, play and cancel
     * methods as well as by buildResult.
     */
    public SeEngineType engineType;
    /**
     * Set by startEvaluation and copied into every SEResult; evaluateFile does not change it, so
     * file results carry the type of the last recording.
     */
    public QuameRoType evalType;
    public EngineMode engineMode;

    /**
     * Replaced by a new array at each recording start and in evaluateFile; buildResult calls
     * toString on it, so one of those must have run before a result is built.
     */
    public JSONArray vadLog; // 记录录音过程中的vad 信息
    /**
     * These three counters are reset together and raised by tallyVolume; buildResult reads them to
     * choose the recording tip.
     */
    public int okVolumeCount =0;
    public int loudCount = 0;
    public int quietCount = 0;
    public long recordStartTime = 0; // 停止录音时间，用于计算评测耗时

    /**
     * Replaced on every startEvaluation call; evaluateFile builds its own local RecordSetting and
     * leaves this field as it was.
     */
    public RecordSetting recordSetting = null;

    /**
     * Obtained at ShengTong init and passed to SkEgnManager.initEngine.
     */
    public EngineSetting engineSetting;
    /**
     * Copies every root-level asset whose name ends in .res into the cache directory, so each
     * exists there as a file; an IOException while listing is logged and construction goes on.
     */
    public ShengTongEvalEngine() {
        try {
            String[] assets = AppUtils.getContext().getAssets().list("");
            for (String name : assets) {
                if (name.endsWith(".res")) {
                    copyAssetToCache(name.trim());
                }
            }
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        }
    }
    public static SpeechEvaluator2 getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ShengTongEvalEngine.class) {
                if (instance == null) {
                    instance = new ShengTongEvalEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void initEngineWithMode(SeEngineType type, EngineMode mode, EngineVersion v, EngineInitListener listener){
        // Forwards to initEngineWithConfig with a null language.
        initEngineWithConfig(type, mode, null, v, listener);
    }

    /**
     * 初始化引擎
     *
     * @param type     引擎类型
     * @param mode     工作模式  在线/离线
     * @param language 引擎语料
     * @param v        引擎版本
     * @param listener 引擎初始化监听  如不需要 传 null
     */
    @Override
    public void initEngineWithConfig(SeEngineType type, EngineMode mode, Language language, EngineVersion v, EngineInitListener listener) {
        // Both fields are stored before the switch, so even after the ChiVox branch later calls
        // see that type and take its toast branch.
        this.engineType = type;
        this.engineMode = mode;
        switch (type) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:

                engineSetting = EngineSetting.getInstance(AppUtils.getContext());
                engineSetting.setEngineType(mode.getValue());
                // With a null listener, setOnInitEngineListener is not called at all.
                if (listener != null) {
                    engineSetting.setOnInitEngineListener(new OnInitEngineListener() {
                        @Override
                        public void onStartInitEngine() {
                            listener.onStartInitEngine();
                        }

                        @Override
                        public void onInitEngineSuccess() {
                            listener.onInitEngineSuccess();
                        }

                        @Override
                        public void onInitEngineFailed(String msg) {
                            listener.onEngineReleased();
                        }
                    });
                }

               String type1 =  SkEgnManager.getInstance(AppUtils.getContext()).getCurrentEngineType();

                // Example: if SkEgnManager reports a current type equal to mode.getValue()
                // ignoring case, initEngine is skipped; a null or different type triggers
                // initEngine with the setting built above.
                if(type1 == null || !type1.equalsIgnoreCase(mode.getValue())) {
                    SkEgnManager.getInstance(AppUtils.getContext()).initEngine(
                            "YOUR_APP_KEY", "YOUR_SECRET_KEY", "userId",
                            engineSetting);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 初始化儿童版引擎
     */
    @Override
    public void initEngine(SeEngineType type, EngineMode mode, EngineInitListener listener) {
        // This entry point always asks for the SEEngineVersionChild1_Small version.
        initEngineWithMode(type, mode, EngineVersion.SEEngineVersionChild1_Small, listener);
    }

    /**
     * 开始录音  (录音由引擎自己控制长度）
     *
     * @param refText  评测文本
     * @param type     评测类型
     * @param listener 录音状态监听
     */
    @Override
    public void startEvaluationDefault(final String refText, final QuameRoType type, final RecordEvalListener listener) {
        switch (engineType) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                // Passing no SEConfig means the default ref length, no word weights, and an audio
                // path cleared before the result reaches the listener.
                startEvaluation(refText, type, null, listener);

                break;
            default:
                break;
        }
    }

    /**
     * 开始录音
     *
     * @param refText  评测文本
     * @param type     评测类型
     * @param setting  打开录音附加参数
     * @param listener 录音状态监听
     */
    @Override
    public void startEvaluation(final String refText, final QuameRoType type, final SEConfig setting, final RecordEvalListener listener) {
        switch (engineType) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                // Recorded here so that buildResult can copy the evaluation type into the result.
                evalType = type;
                // A fresh setting per call, built from the type value and reference text and given
                // fixed age group, paragraph word score, seek and raw compression options.
                recordSetting = new RecordSetting(type.getValue(), refText);
                recordSetting.setAgegroup(3);
                recordSetting.setNeedWordScoreInParagraph(true);
                recordSetting.setSeek(0x3c);
                recordSetting.setCompress("raw");

                if(setting == null || setting.getMinTime() == 0) {
                    recordSetting.setRef_length(type == QuameRoType.QuameRoTypeWord ? 100 : (60 * (refText.split(" ").length + 1) + 200));
                } else {
                    recordSetting.setRef_length(setting.getMinTime());
                }
                // Callbacks for this recording; they write the shared counters and vadLog that
                // buildResult later reads.
                OnRecordListener rl = new OnRecordListener() {
                    @Override
                    public void onRecordStart() {
                        // Resetting at record start makes the tip and log of each result cover
                        // only this recording.
                        okVolumeCount = 0;
                        loudCount = 0;
                        quietCount = 0;
                        vadLog = new JSONArray();

                        if (listener != null) listener.onRecordStart();
                    }

                    @Override
                    public void onRecording(int vad, int volume) {
                        // Each callback appends one formatted vad and volume entry to vadLog.
                        vadLog.put(String.format("vad: %1$d, sound: %2$d", vad, volume));
                        // Goes through getInstance() rather than this object; when the shared
                        // instance is this engine, stop() stamps recordStartTime before ending the
                        // recording.
                        if (vad == 2) {
                            // vad 为 2 时结束录音
                            getInstance().stop();
                        }
                        // Volume is divided by 70 and capped at 1, e.g. 35 gives 0.5 and 90 gives
                        // 1.
                        if (listener != null) listener.onVolumeChanged(volume > 70 ? 1f : volume/70f);

                        tallyVolume(volume);
                    }

                    @Override
                    public void onRecordEnd(String jsonStr) {
                        // Word weights come only from the config; buildResult returns null when
                        // the JSON has no result object, and then the listener gets no callback.
                        SEResult result = buildResult(jsonStr, setting == null ? null : setting.getWordWeight());
                        if (result == null) return;

                        // The audio path is cleared unless the config asks to keep audio, so by
                        // default the listener sees a null path.
                        if (setting == null || !setting.isReserveAudio()) result.setAudioPath(null);
                        if (listener != null) listener.onResult(result);
                    }
                };
                SkEgnManager.getInstance(AppUtils.getContext()).startRecord(recordSetting, rl);
                break;
            default:
                break;
        }
    }

        @Override
    public void clearRecorder() {
        switch (engineType) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                SkEgnManager.getInstance(AppUtils.getContext()).playback();
                break;
            default:
                break;
        }
    }

    @Override
    public void playFile(String file) {
        switch (engineType) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                STRecorder.getInstance(AppUtils.getContext(), null).playBackFile(file);
                break;
            default:
                break;
        }
    }

    @Override
    public void cancel() {
        switch (engineType) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                SkEgnManager.getInstance(AppUtils.getContext()).cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void setDebug(boolean record) {

    }

    @Override
    public void evaluateFile(String refTxt,String recordId,final QuameRoType type, SEConfig setting, final RecordEvalListener listener) {

        switch (engineType) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                RecordSetting recordSetting = new RecordSetting(type.getValue(), recordId);
                recordSetting.setAgegroup(3);
                recordSetting.setNeedWordScoreInParagraph(true);
                recordSetting.setSeek(0x3c);
                // With no listener, no callbacks are passed on, so no SEResult is built for this
                // run.
                OnRecordListener rl = listener == null ? null : new OnRecordListener() {
                    @Override
                    public void onRecordStart() {
                        listener.onRecordStart();
                    }

                    @Override
                    public void onRecording(int vad, int volume) {

                        if (listener != null) listener.onVolumeChanged(volume > 70 ? 1f : volume/70f);
                    }

                    @Override
                    public void onRecordEnd(String jsonStr) {
                        // No word weights are passed, so every weight in buildResult is 1 and
                        // my_overall comes out equal to my_overall_no_weight.
                        SEResult result = buildResult(jsonStr, null);
                        if (result == null) return;

                        listener.onResult(result);
                    }
                };
                // onRecording here neither tallies volume nor logs, so unless a recording runs at
                // the same time the counters stay 0 and buildResult picks SEResultTipIdLowVoice,
                // since okVolumeCount 0 is below 4.
                okVolumeCount = 0;
                loudCount = 0;
                quietCount = 0;
                vadLog = new JSONArray();
                SkEgnManager.getInstance(AppUtils.getContext()).existsAudioTrans(recordSetting, rl);
                break;

        }

    }

    @Override
    public void stop() {
        switch (engineType) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                // buildResult measures the eval time from this timestamp.
                this.recordStartTime = System.currentTimeMillis();
                SkEgnManager.getInstance(AppUtils.getContext()).stopRecord();
                break;
            default:
                break;
        }
    }


    @Override
    public void releaseEngine(SeEngineType type) {
        // Switches on its argument rather than engineType, so it works even if no init has set
        // engineType.
        switch (type) {
            case SEEngineTypeChiVox:
                ToastUtils.show("ChiVox引擎尚未集成");
                break;
            case SEEngineTypeShengTong:
                SkEgnManager.getInstance(AppUtils.getContext()).recycle();
                break;
            default:
                break;
        }
    }

    @Override
    public String getAudioSavedFolder() {

        // The folder has a trailing slash because buildResult appends tokenId plus ".wav" to it
        // directly.
        return AiUtil.getFilesDir(AppUtils.getContext()).getPath() + "/record/";
    }

    /**
     * Returns the absolute path of the cached copy, or an empty string on failure. An existing
     * file over 10 bytes is taken as already copied and returned unchanged, an existing one of 10
     * bytes or less is overwritten, and a new file that cannot be created returns at once.
     */
    public final String copyAssetToCache(String filename) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File file = new File(AppUtils.getContext().getCacheDir(), filename);
            if (!file.exists()) {
                if (!file.createNewFile()) return "";
            } else {
                if (file.length() > 10) {
                    return file.getAbsolutePath();
                }
            }

            in = AppUtils.getContext().getAssets().open(filename);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];  //1KB

            int len = -1;

            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk may be shorter than the 1 KB buffer.
            while ((len = in.read(buffer)) !=-1){
                out.write(buffer, 0, len);
            }

            out.flush();

            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        } finally {
            // Closing in finally runs after both success and failure; close errors are only
            // logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.error(e.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.error(e.getMessage());
                }
            }
        }

        return "";
    }

    public final void tallyVolume(int volume) {
        // The thresholds overlap and leave a gap: 80 counts as ok and loud, 10 as quiet, and
        // exactly 15 counts in none of them.
        if (volume > 15) okVolumeCount++;
        if (volume > 75) loudCount++;
        if (volume < 15) quietCount++;
    }

    // region 构建结果

    public final int weightedAverage(List<Double> items, double weightSum) {
        // The items are summed as given and divided by weightSum, so callers pass values already
        // multiplied by their weights; a zero sum, such as an empty list with its size, yields 0
        // instead of NaN.
        if (weightSum == 0) return 0;

        double sum = 0;
        for (final double it : items) {
            sum += it;
        }

        // The cast truncates, e.g. items 80 and 91 with weightSum 2 give 85 rather than 85.5.
        return (int) (sum / weightSum);
    }

    /**
     * Parses the engine JSON with Gson and rescores each word as the greater of its engine overall
     * and the mean of its kept phoneme scores. my_overall becomes the greater of the engine
     * overall and the weighted mean of those word scores, and my_overall_no_weight the same with
     * every weight 1. A volume tip, paths, versions and timing then go into a new SEResult.
     */
    public final SEResult buildResult(String jsonStr, Map<String, Double> wordWeights) {
        final Set<String> arr1 = new HashSet<>();
        arr1.add("t");
        arr1.add("k");
        arr1.add("d");
        final Set<String> arr2 = new HashSet<>();
        arr2.add("æ");

        // Gson throws on malformed JSON rather than returning null; a null result only comes from
        // empty input or JSON without a result object.
        STResult result = new Gson().fromJson(jsonStr, STResult.class);
        if (result == null || result.result == null) return null;

        List<Double> scores_W = new ArrayList<>();
        List<Double> scores = new ArrayList<>();
        double tw = 0;
        // words, and each word's phonemes and scores, are read without null checks, so the engine
        // JSON must contain them.
        for (STResult.Result.Word word : result.result.words) {
            STResult.Result.Word.Phoneme[] phonemes = word.phonemes;
            List<Double> items_P = new ArrayList<>();
            for (int p = 0; p < phonemes.length; p++) {
                STResult.Result.Word.Phoneme ph = phonemes[p];
                // 最后一个音是 t, k, d 类音且得分低于 30 时不计入
                if (p == phonemes.length - 1 && arr1.contains(ph.phoneme) && ph.pronunciation < 30) continue;
                // æ 音得分低于 30 时不计入
                if (arr2.contains(ph.phoneme) && ph.pronunciation <30) continue;
                items_P.add((double) ph.pronunciation);
            }

            // Example: phonemes k 90, æ 20, t 25 keep only 90, since æ and the final t fall below
            // 30, so w2 is 90 and with an engine overall of 70 the word scores 90.
            double w1 = word.scores.overall;
            // If every phoneme was dropped, the list size is 0, weightedAverage returns 0, and the
            // word falls back to its engine overall.
            double w2 = weightedAverage(items_P, items_P.size());
            double score = Math.max(w1, w2);

            // Weight stays 1 when the map is null or empty; a word missing from the map is retried
            // without its last character when that character is a non-word one, e.g. "cats," looks
            // up "cats".
            double weight = 1;
            if (wordWeights != null && wordWeights.size() > 0) {
                if (wordWeights.containsKey(word.word)) {
                    weight = wordWeights.get(word.word);
                } else {
                    Matcher m = Pattern.compile(".*\\W$").matcher(word.word);
                    if (m.matches()) {
                        String pure = word.word.substring(0, word.word.length() - 1);
                        if (wordWeights.containsKey(pure)) weight = wordWeights.get(pure);
                    }
                }
            }

            // tw sums the weights so the weighted mean divides by them, e.g. score 80 with weight
            // 2 and score 50 with weight 1 give (160 + 50) / 3 = 70.
            tw += weight;
            scores_W.add(weight * score);
            scores.add(score);
        }

        int overallScore = result.result.overall;
        // Math.max means neither recomputed total ever falls below the engine overall.
        int m = Math.max(overallScore, weightedAverage(scores_W, tw));
        int n = Math.max(overallScore, weightedAverage(scores, scores.size()));
        result.result.my_overall = m;
        result.result.my_overall_no_weight = n;

        // 录音提示
        SeResultTip timeout = SeResultTip.SEResultTipIdOK;
        // The order of checks matters: three or more loud frames win; otherwise fewer than 10
        // quiet frames with more ok than quiet frames gives TooNoisy; otherwise fewer than 4 ok
        // frames gives LowVoice. Example: loud 1, quiet 12, ok 3 gives LowVoice.
        if(loudCount >= 3) timeout = SeResultTip.SEResultTipIdHighVoice;
        else if (quietCount < 10 && okVolumeCount > quietCount) timeout = SeResultTip.SEResultTipIdTooNoisy;
        else if (okVolumeCount < 4) timeout = SeResultTip.SEResultTipIdLowVoice;

        SEResult seResult = new SEResult();
        // Built from the Gson tokenId; startEvaluation clears it afterwards unless its config
        // keeps the audio.
        seResult.setAudioPath(getAudioSavedFolder() + result.tokenId + ".wav");
        seResult.setEngineType(engineType);
        seResult.setEngineMode(engineMode);
        seResult.setEvalType(evalType);
        seResult.setCoreVersion(result.result.kernel_version);
        seResult.setCoreResVersion(result.result.resource_version);
        seResult.setOverallScore(overallScore);
        seResult.setMyOverallScore(m);
        seResult.setMyOverallScoreWithoutWeight(n);
        seResult.setIntegrityScore(result.result.integrity);

        // vadLog is created by a recording's onRecordStart or by evaluateFile.
        seResult.setLog(vadLog.toString());
        
       
        try {
            // tokenId is read again from the raw JSON with org.json; a missing key is logged and
            // leaves the token unset.
            seResult.setTokenId(new JSONObject(jsonStr).getString("tokenId"));
        } catch (JSONException e) {
            LogUtils.error(e.getMessage());
        }

        int waveTime = 0;
        try {
            // The duration string is multiplied by 1000, e.g. "1.5" gives 1500; a null or
            // non-numeric value is logged and the wave time stays 0.
            float duration = Float.parseFloat(result.result.duration);
            waveTime = (int) (duration * 1000);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }

        seResult.setWaveTime(waveTime);
        // 录音提示
        seResult.setTipId(timeout);
        seResult.setRawJson(jsonStr);
        // Eval time is the time since the last stop() stamp, cast to int.
        seResult.setEvalTime((int) (System.currentTimeMillis() - recordStartTime));

        return seResult;
    }

    // endregion
}
