/*
 * Runs pinyin pronunciation scoring through static AsrModelPyplus calls instead of an engine
 * instance. Each native call returns an int code, and the code counts 1 as success. evalText
 * lowercases the text, maps seConfig.simplicity to a mode and starts the run. evalPcm feeds audio,
 * isEngineReady polls for a voice-activity stop, isEvalRunning closes once, and getResult parses
 * the result JSON into scores and words. The result path uses an .mp3 name built from startTime.
 */
package app.quamero

import android.content.Context
import android.text.TextUtils
import com.zenritec.library.quamero.asrsdk.AsrModelPyplus
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.utils.ModuleChecker
import app.platform.StorageUtils
import scoring.ResultParser
import quamero.BaseQuameRo
import java.io.File
import java.util.Locale

class PinyinEvaluator : BaseQuameRo() {

    private var recording: Boolean = false
    private var resultReady: Boolean = false
    private var startTime: Long = 0
    private var inputText: String? = null

    init {
        modelAssetPath = MODEL_DIR_NAME
        modelDstPath = getModelDir(context)
    }

    fun getModelDir(context: Context): String {
        return (StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator
                + MODEL_DIR_NAME + File.separator + VERSION)
    }

    override fun getEngineName(): String {
        return StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator + RECORD_DIR_NAME + File.separator
    }

    /**
     * Unlike the other evaluators, this path ends in .mp3, under <storage>/pinyin/pinyin_record.
     */
    override fun getResultText(): String {
        return getEngineName() + LANGUAGE + "_" + startTime + ".mp3"
    }

    override fun getResult(): SEResult {
        val result = SEResult()
        result.audioPath = getResultText()

        // The same parsed score fills overallScore, myOverallScore and
        // myOverallScoreWithoutWeight.
        val resultJson = AsrModelPyplus.asrGetResult()
        result.rawJson = resultJson
        val score = ResultParser.parseScore(resultJson)
        result.overallScore = score
        result.myOverallScore = score
        result.myOverallScoreWithoutWeight = score
        result.words = ResultParser.parseWords(resultJson)
        return result
    }

    override fun evalText(evalStr: String): Boolean {
        if (!TextUtils.isEmpty(evalStr)) {
            // Lowercasing uses the root locale, independent of the device. Empty input clears the text instead of
            // reusing the previous one.
            inputText = evalStr.lowercase(Locale.ROOT)
        } else {
            inputText = ""
        }
        recording = true
        resultReady = false
        startTime = System.currentTimeMillis()

        var evalMode: Int
        // 0..33 gives mode 1, 34..66 gives 2, and 67 or more gives 3. For example, 40 gives 2 and
        // 90 gives 3. Negative values give 1.
        if (seConfig.simplicity <= 33) {
            evalMode = 1
        } else if (seConfig.simplicity >= 34 && seConfig.simplicity < 67) {
            evalMode = 2
        } else {
            evalMode = 3
        }

        // The run counts as started only when the native call returns exactly 1.
        val isStart = AsrModelPyplus.asrModelRun(inputText, evalMode)
        return isStart == 1
    }

    override fun prepareEngine() {
    }

    override fun evalPcm(wavVec: IntArray, length: Int): Boolean {
        // Only the array is passed on, so the length argument has no effect here.
        val asrModelAddWav = AsrModelPyplus.asrModelAddWav(wavVec)
        return asrModelAddWav == 1
    }

    override fun isEngineReady(): Boolean {
        // A return of 1 means the native voice-activity check detected the end of speech.
        return AsrModelPyplus.asrModelVadStop() == 1
    }

    /**
     * The close happens at most once per run. A native code other than 1 reports false.
     */
    override fun isEvalRunning(): Boolean {
        var closeRet = false
        if (recording) {
            recording = false
            val mClose = AsrModelPyplus.asrModelClose()
            if (mClose == 1) {
                closeRet = true
            }
        }
        return closeRet
    }

    override fun isEvalFinished(): Boolean {
        return false
    }

    override fun loadModel(modelDir: String): Boolean {
        // Returns false without touching the native engine when the module check fails.
        if (!ModuleChecker.check(MODULE_KEY)) return false

        val loadRet: Boolean
        try {
            val mLoadRet = AsrModelPyplus.asrModelInit(modelDir)
            loadRet = mLoadRet == 1
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return false
        }

        return loadRet
    }

    companion object {
        const val DEFAULT_MODE = 1
        const val MODULE_KEY = "hpyr"
        const val MODEL_DIR_NAME = "pinyin_model"
        const val RECORD_DIR_NAME = "pinyin_record"
        const val VERSION = "1.2"
        const val LANGUAGE = "pinyin"
    }

}
