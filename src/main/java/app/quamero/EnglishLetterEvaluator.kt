/*
 * Scores spoken English letters in Multiple select mode, counting each result the engine reports.
 * evalText resets the score and the pass counter, derives a similarity value from the text and
 * seConfig.simplicity, and starts the engine. evalPcm then feeds audio, and each isEngineReady
 * poll asks the engine for a score using that similarity value. getResult makes no engine call: it
 * packages the most recent polled score and the pass count, and puts a Gson-serialised
 * PinYinUploadResult in rawJson.
 */
package app.quamero

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.zenritec.library.quamero.asrsdk.AsrModelLevel0
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.library.quamero.ih.bean.PinYinUploadResult
import com.zenritec.sdk.lib.utils.ModuleChecker
import app.platform.StorageUtils
import app.speech4.SelectMode
import app.quamero.util.EngineHelper
import quamero.BaseQuameRo
import java.io.File
import java.util.Locale

class EnglishLetterEvaluator : BaseQuameRo() {

    private val engine: AsrModelLevel0
    private var score: Int = 0
    private var simValue: Int = 0
    private var startTime: Long = 0
    private var correctPassedNum: Int = 0
    private var recording: Boolean = false
    private var lastText: String = ""

    /**
     * Declares Multiple mode, matching the per-item counting done in isEngineReady.
     */
    override val workMode: SelectMode
        get() = SelectMode.Multiple

    init {
        engine = AsrModelLevel0()
        modelAssetPath = MODEL_DIR_NAME
        modelDstPath = getModelDir(context)
    }

    private fun getModelDir(context: Context): String {
        return (StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator
                + MODEL_DIR_NAME + File.separator + VERSION)
    }

    override fun getEngineName(): String {
        return (StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator
                + RECORD_DIR_NAME + File.separator)
    }

    /**
     * Uses only fields set by evalText and the latest isEngineReady poll, so its score is whatever
     * that poll last returned.
     */
    override fun getResult(): SEResult {
        val result = SEResult()
        result.audioPath = getResultText()
        result.overallScore = score
        result.myOverallScore = result.overallScore
        result.myOverallScoreWithoutWeight = result.overallScore

        val resp = PinYinUploadResult()
        val res = PinYinUploadResult.Result()
        res.text = lastText
        res.my_overall = result.overallScore
        res.simValue = simValue
        // tipId holds the run's start time in epoch seconds.
        res.tipId = (startTime / 1000).toInt()
        resp.result = res
        result.rawJson = Gson().toJson(resp)

        // Pairs the configured expected count with the number of positive polls.
        result.expectedNum = seConfig.expectedNum
        result.correctPassedNum = correctPassedNum
        return result
    }

    override fun getResultText(): String {
        // The file name uses the literal "english_" rather than LANGUAGE, giving english_<ms>.wav
        // inside the english_letter_record directory.
        return getEngineName() + "english_" + startTime + ".wav"
    }

    override fun evalText(evalStr: String): Boolean {
        if (!TextUtils.isEmpty(evalStr)) {
            lastText = evalStr.uppercase(Locale.ROOT)
        }
        // Computed from the stored text, so an empty input reuses the previous text for both the
        // similarity value and the run.
        simValue = EngineHelper.getSimValue(lastText, seConfig.simplicity)
        startTime = System.currentTimeMillis()
        recording = true
        // Clears the counters so that a previous run's score and passes do not carry into this
        // one.
        score = 0
        correctPassedNum = 0
        return engine.asrModelRun(lastText)
    }

    override fun prepareEngine() {
        EngineHelper.releaseEngine()
    }

    override fun evalPcm(wavVec: IntArray, length: Int): Boolean {
        return engine.asrModelAddWav(wavVec, length)
    }

    override fun isEngineReady(): Boolean {
        // Each poll overwrites score. For example, polls returning 0, 75 and 0 count one pass and
        // leave score at 0.
        score = engine.asrModelGet(simValue)
        // 单个结束就算做返回了一个结果
        val ready = score > 0
        if (ready) {
            correctPassedNum++
        }
        return ready
    }

    /**
     * Closes the engine only once per run.
     */
    override fun isEvalRunning(): Boolean {
        var closeRet = false
        if (recording) {
            recording = false
            closeRet = engine.asrModelClose()
        }
        return closeRet
    }

    override fun isEvalFinished(): Boolean {
        return false
    }

    /**
     * Loading is skipped and returns false when the module check fails.
     */
    override fun loadModel(modelDir: String): Boolean {
        if (ModuleChecker.check(MODULE_KEY)) {
            try {
                return engine.asrModelInit(modelDir)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
        return false
    }

    companion object {
        const val MODULE_KEY = "ihumangop"
        const val MODEL_DIR_NAME = "english_letter_model"
        const val RECORD_DIR_NAME = "english_letter_record"
        const val VERSION = "1.0"
        const val LANGUAGE = "english_letter"
    }
}
