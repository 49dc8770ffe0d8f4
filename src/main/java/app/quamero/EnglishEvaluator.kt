/*
 * Wraps a native English scoring engine in the BaseQuameRo lifecycle. The caller loads the model,
 * starts a run with evalText, feeds audio through evalPcm, polls isEngineReady for a stop, closes
 * once through isEvalRunning and then reads getResult. getResult takes all_score from the engine's
 * JSON and also computes a word-weighted score from the parsed words, keeping the higher of the
 * two. The expected text is uppercased and remembered between runs.
 */
package app.quamero

import android.content.Context
import android.text.TextUtils
import com.zenritec.library.quamero.asrsdk.AsrModelLevel1
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.utils.JsonUtils
import com.zenritec.sdk.lib.utils.ModuleChecker
import app.platform.StorageUtils
import scoring.OverallScorer
import scoring.ResultParser
import quamero.BaseQuameRo
import java.io.File
import java.util.Locale

class EnglishEvaluator : BaseQuameRo() {

    private val engine: AsrModelLevel1
    private var recording: Boolean = false
    private var startTime: Long = 0
    private var lastText: String

    init {
        this.lastText = ""
        this.engine = AsrModelLevel1()
        modelAssetPath = MODEL_DIR_NAME
        // Resolves to <storage>/english/english_model/2.0.
        modelDstPath = getModelDir(context)
    }

    fun getModelDir(context: Context): String {
        return (StorageUtils.getStoragePath(context) + File.separator + "english"
                + File.separator + MODEL_DIR_NAME + File.separator + VERSION)
    }

    override fun getEngineName(): String {
        return StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator + RECORD_DIR_NAME + File.separator
    }

    override fun getResultText(): String {
        return getEngineName() + LANGUAGE + "_" + startTime + ".wav"
    }

    override fun getResult(): SEResult {
        val result = SEResult()
        val resultJson = engine.asrModelGet()
        val json =
            JsonUtils.parseToMap(resultJson)
        result.audioPath = getResultText()
        result.sysTime = (System.currentTimeMillis() / 1000).toInt()
        // Milliseconds elapsed since the evalText that started this run.
        result.waveTime = (System.currentTimeMillis() - startTime).toInt()
        result.rawJson = resultJson
        result.words = ResultParser.parseWords(resultJson)
        // A missing or non-numeric all_score leaves the default overallScore in place.
        // A present value such as 87.6 becomes 87.
        val overallScore = json["all_score"]?.toString()
        result.overallScore = overallScore?.toFloatOrNull()?.toInt() ?: result.overallScore
        // Builds a score from the parsed words and seConfig.wordWeight, truncated to an int. The
        // reported score is the larger of the two, so an engine score of 80 and a word score of 84
        // give 84.
        val myOa =
            OverallScorer.score(result.words, seConfig.wordWeight).toInt()
        result.myOverallScore = Math.max(result.overallScore, myOa)
        return result
    }

    override fun evalText(evalStr: String): Boolean {
        // An empty input keeps the previous text, so the last phrase is evaluated again. On the
        // first call that is the empty string.
        if (!TextUtils.isEmpty(evalStr)) {
            lastText = evalStr.uppercase(Locale.ROOT)
        }
        recording = true
        startTime = System.currentTimeMillis()
        return engine.asrModelRun(lastText)
    }

    override fun prepareEngine() {
    }

    override fun evalPcm(wavVec: IntArray, length: Int): Boolean {
        return engine.asrModelAddWav(wavVec, length)
    }

    override fun isEngineReady(): Boolean {
        // A positive return value from the engine counts as a detected stop.
        return engine.asrModelStop() > 0
    }

    /**
     * Closes the engine once per run. Repeated calls return false until evalText runs again.
     */
    override fun isEvalRunning(): Boolean {
        var closeRet = false
        if (recording) {
            recording = false
            closeRet = engine.asrModelClose()
        }
        return closeRet
    }

    /**
     * Always reports false for this engine.
     */
    override fun isEvalFinished(): Boolean {
        return false
    }

    override fun loadModel(modelDir: String): Boolean {
        if (ModuleChecker.check(MODULE_KEY)) {
            try {
                // An Exception or any other Throwable is printed and leads to returning false.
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
        const val VERSION = "2.0"
        const val LANGUAGE = "english"
        const val MODEL_DIR_NAME = "english_model"
        const val RECORD_DIR_NAME = "english_record"
    }

}
