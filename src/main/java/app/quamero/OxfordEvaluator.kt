/*
 * Drives a native Oxford scoring engine through the BaseQuameRo lifecycle. evalText uppercases and
 * stores the text and starts a run with a time limit taken from seConfig. evalPcm feeds audio, and
 * isEngineReady polls for a stop with voice-activity timings. isEvalRunning closes the run once,
 * and getResult converts the engine's JSON into an SEResult with the overall score and the parsed
 * words.
 */
package app.quamero

import android.content.Context
import android.text.TextUtils
import com.zenritec.library.quamero.asrsdk.AsrModelOxford
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.utils.JsonUtils
import com.zenritec.sdk.lib.utils.ModuleChecker
import app.platform.StorageUtils
import scoring.ResultParser
import quamero.BaseQuameRo
import java.io.File
import java.util.Locale

class OxfordEvaluator : BaseQuameRo() {

    private val engine: AsrModelOxford
    private var recording: Boolean = false
    private var startTime: Long = 0
    private var lastText: String

    init {
        this.lastText = ""
        this.engine = AsrModelOxford()
        modelAssetPath = MODEL_DIR_NAME
        // Resolves to <storage>/oxford/oxford_model/1.0.
        modelDstPath = getModelDir(context)
    }

    fun getModelDir(context: Context): String {
        return (StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator
                + MODEL_DIR_NAME + File.separator + VERSION)
    }

    override fun getEngineName(): String {
        return StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator + RECORD_DIR_NAME + File.separator
    }

    override fun getResult(): SEResult {
        val result = SEResult()
        val resultJson = engine.asrModelGet()
        val json =
                JsonUtils.parseToMap(resultJson)
        // A missing or non-numeric all_score leaves the default overallScore in place. A value
        // such as 92.4 gives overallScore 92.
        val allScore = json["all_score"]?.toString()
        result.overallScore = allScore?.toFloatOrNull()?.toInt() ?: result.overallScore
        result.audioPath = getResultText()
        result.sysTime = (System.currentTimeMillis() / 1000).toInt()
        // waveTime is milliseconds since evalText set startTime, and sysTime is epoch seconds.
        result.waveTime = (System.currentTimeMillis() - startTime).toInt()
        result.rawJson = resultJson
        result.words = ResultParser.parseWords(resultJson)
        return result
    }

    override fun getResultText(): String {
        return getEngineName() + LANGUAGE + "_" + startTime + ".wav"
    }

    override fun evalText(evalStr: String): Boolean {
        // An empty input leaves the previous text in place, so the same phrase is run again.
        if (!TextUtils.isEmpty(evalStr)) {
            lastText = evalStr.uppercase(Locale.ROOT)
        }
        recording = true
        startTime = System.currentTimeMillis()
        // Converts milliseconds to seconds, so 15000 gives 15.0. Unlike the VAD timings, a zero
        // value gets no substitute and is passed as 0.
        val maxTLimit: Float = seConfig.maxEvalTime.toFloat() / 1000
        return engine.asrModelRun(lastText, maxTLimit)
    }

    override fun prepareEngine() {
    }

    override fun evalPcm(wavVec: IntArray, length: Int): Boolean {
        return engine.asrModelAddWav(wavVec, length)
    }

    override fun isEngineReady(): Boolean {
        // A zero setting falls back to 2.5 s. Otherwise milliseconds become seconds, so 3000 gives
        // 3.0.
        val vadBos =
                if (seConfig.vadBos == 0) 2.5f else seConfig.vadBos.toFloat() / 1000
        val vadEos =
                if (seConfig.vadEos == 0) 2.5f else seConfig.vadEos.toFloat() / 1000
        return engine.asrModelStop(seConfig.vadEnable, vadBos, vadEos) > 0
    }

    /**
     * Only the first call after evalText closes the engine. Later calls return false.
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

    /**
     * Loading happens only when the module check passes. Any Exception or Throwable is printed and
     * leads to false.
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
        const val VERSION = "1.0"
        const val LANGUAGE = "oxford"
        const val MODEL_DIR_NAME = "oxford_model"
        const val RECORD_DIR_NAME = "oxford_record"
    }
}
