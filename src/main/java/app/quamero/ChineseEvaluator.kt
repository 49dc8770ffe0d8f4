/*
 * Adapts a native Chinese speech-scoring engine to the BaseQuameRo lifecycle. loadModel
 * initialises the engine with a model directory and a log file. evalText starts a run with a key
 * text, a score text and help settings, evalPcm feeds audio samples, and isEngineReady polls the
 * engine for a stop using voice-activity timings. isEvalRunning closes the run once, and getResult
 * wraps the engine's best JSON in an SEResult. The recording flag and startTime are set in
 * evalText and shared by the close step, the elapsed-time figure and the .wav path.
 */
package app.quamero

import android.text.TextUtils
import com.zenritec.library.quamero.asrsdk.AsrTYModel
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.EnvType
import com.zenritec.sdk.lib.utils.ModuleChecker
import com.zenritec.sdk.lib.utils.TextNormalizer
import app.platform.StorageUtils
import app.speech4.QuameRoType
import app.quamero.util.EngineHelper
import scoring.ResultParser
import quamero.BaseQuameRo
import java.io.File

class ChineseEvaluator : BaseQuameRo() {

    companion object {
        const val RECORD_DIR_NAME = "chinese_record"
        const val MODEL_DIR_NAME = "chinese_model"
        const val MODEL_VERSION = "2.0"
        const val LANGUAGE = "chinese"
        const val LOG_PATH = "/chinese/log/chinese_engine_log.txt"
    }

    /**
     * A single engine instance is created in init, and every lifecycle call goes through it.
     */
    private val engine: AsrTYModel
    private var recording: Boolean = false
    private var startTime: Long = 0

    init {
        engine = AsrTYModel()
        modelAssetPath = MODEL_DIR_NAME
        // Resolves to <storage>/chinese/chinese_model/2.0, the local directory paired with the
        // asset folder named by modelAssetPath.
        modelDstPath =
            StorageUtils.getStoragePath(context) + File.separator + LANGUAGE + File.separator +
                    MODEL_DIR_NAME + File.separator + MODEL_VERSION
    }

    /**
     * Rebuilt on every read. waveTime is milliseconds since evalText set startTime, so reading it
     * later gives a larger value. sysTime is epoch seconds.
     */
    private val wrapSeResult: SEResult
        get() {
            val result = SEResult()
            val asrStr = bestJson
            val score = ResultParser.parseScore(asrStr)
            val costTime = System.currentTimeMillis() - startTime
            result.audioPath = getResultText()
            result.overallScore = score
            result.sysTime = (System.currentTimeMillis() / 1000).toInt()
            result.waveTime = costTime.toInt()
            result.rawJson = asrStr
            result.words = ResultParser.parseWords(asrStr)
            return result
        }

    private val bestJson: String
        get() = engine.asrTYModelGetBest()

    /**
     * Returns the recording directory with a trailing separator, so getResultText can append a
     * bare file name.
     */
    override fun getEngineName(): String {
        return StorageUtils.getStoragePath(context) +
                File.separator + LANGUAGE + File.separator + RECORD_DIR_NAME + File.separator
    }

    override fun getResultText(): String {
        return getEngineName() + LANGUAGE + "_" + startTime + ".wav"
    }

    override fun getResult(): SEResult {
        return wrapSeResult
    }

    override fun evalText(evalStr: String): Boolean {
        // An empty input returns before recording and startTime change, so the state of the
        // previous run stays intact.
        if (TextUtils.isEmpty(evalStr)) return false
        recording = true
        startTime = System.currentTimeMillis()
        var helpRate: Int
        // Maps simplicity to a help rate. 0..33 gives 1, 34..66 gives 2, and 67 or more gives 3,
        // so 50 gives 2 and 67 gives 3. Negative values also give 1.
        if (seConfig.simplicity <= 33) {
            helpRate = 1
        } else if (seConfig.simplicity > 66) {
            helpRate = 3
        } else {
            helpRate = 2
        }
        val helpMode = seConfig.strategyPattern
        val keyText: String
        val scoreText: String
        // For idioms, the engine's key text is derived from the input, and the raw input is what
        // gets scored.
        if (evalType == QuameRoType.QuameRoTypeIdiom) {
            keyText = EngineHelper.prepareText(evalStr)
            if (TextUtils.isEmpty(keyText)) return false
            scoreText = evalStr
        } else {
            // evalStr holds "scoreText||keyText"
            val splitText = evalStr.split("||")
            // For "ab||cd", the key is "cd" and the score text is the normalised "ab". Any text
            // after a second "||" is ignored, and input without the separator is rejected.
            if (splitText.size < 2) return false
            keyText = splitText[1]
            scoreText = TextNormalizer.normalize(splitText[0])
        }

        return engine.asrTYModelRun(keyText, scoreText, helpMode, helpRate)
    }

    override fun evalPcm(wavVec: IntArray, length: Int): Boolean {
        return engine.asrTYModelAddWav(wavVec, length)
    }

    override fun isEngineReady(): Boolean {
        // A zero setting means the default of 2.5 s. Otherwise milliseconds become seconds, so
        // 1800 gives 1.8.
        val vadBos =
            if (seConfig.vadBos == 0) 2.5f else seConfig.vadBos.toFloat() / 1000
        val vadEos =
            if (seConfig.vadEos == 0) 2.5f else seConfig.vadEos.toFloat() / 1000
        return engine.asrTYModelGetStop(seConfig.vadEnable, vadBos, vadEos) > 0
    }

    /**
     * Closes the engine only on the first call after evalText. Later calls return false until the
     * next evalText.
     */
    override fun isEvalRunning(): Boolean {
        var closeRet = false
        if (recording) {
            recording = false
            closeRet = engine.asrTYModelClose()
        }
        return closeRet
    }

    override fun isEvalFinished(): Boolean {
        return engine.asrTYModelDeinit()
    }

    override fun prepareEngine() {
        EngineHelper.initEngine()
    }

    override fun loadModel(modelDir: String): Boolean {
        if (ModuleChecker.check("ihumangop")) {
            try {
                val path = StorageUtils.getStoragePath(context)

                val logFile = File(path + LOG_PATH)
                val logDir = logFile.parentFile
                // The log file is created only when its directory was missing.
                if (logDir != null && !logDir.exists()) {
                    logDir.mkdirs()
                    logFile.createNewFile()
                }

                // 0 for product builds, 1 otherwise
                var loadRet: Int
                if (AppConfig.productType === EnvType.PRODUCT) {
                    loadRet = 0
                } else {
                    loadRet = 1
                }

                return engine.asrTYModelInit(modelDir, logFile.path, loadRet)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
        return false
    }
}
