/*
 * Routes speech-evaluation calls to one of several cached engines chosen by engine type, and is
 * itself a process-wide SpeechEvaluator2 singleton. An init call must come first: it looks the
 * engine up through getEngine and stores it as currentEvaluator. Later start, stop, cancel,
 * playback and folder calls go to that engine and do nothing while it is null. Live evaluations
 * get a wrapped listener that fills in tokenId and the current text and uploads final results.
 * recordStartTime, currentText and logEnabled are shared between the proxy and its wrappers, so an
 * overlapping evaluation overwrites them.
 */
package app.quamero.proxy

import app.platform.AccountSession
import app.speech.SpeechEngine
import app.speech3.EngineInitListener
import app.speech3.RecordEvalListener
import app.speech4.EngineMode
import app.speech4.EngineVersion
import app.speech4.Language
import app.speech4.SeEngineType
import app.speech4.QuameRoType
import com.zenritec.library.quamero.bean.SEConfig
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.library.quamero.st.ShengTongEvalEngine
import com.zenritec.sdk.lib.utils.AppUtils
import speech.upload.EvalDataUploader
import zalvizo.IflytekEngine
import java.util.EnumMap

/**
 * Description:语音测评代理
 */
class QuameRoProxy private constructor() : SpeechEvaluator2 {

    companion object {

        @Volatile
        private var instance: SpeechEvaluator2? = null

        @JvmStatic
        fun getInstance(): SpeechEvaluator2 {
            // Double-checked locking on the volatile field, so AccountSession.registerListener
            // runs once, together with the first creation.
            if (instance == null) {
                synchronized(QuameRoProxy::class.java) {
                    if (instance == null) {
                        instance = QuameRoProxy()
                        AccountSession.registerListener()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 当前语音测评引擎(代理模式)
     */
    private var currentEvaluator: SpeechEvaluator2? = null

    /**
     * 存放语音测评引擎
     */
    private val evaluators = EnumMap<SeEngineType, SpeechEvaluator2>(SeEngineType::class.java)

    /**
     * 记录开始录音的时间
     */
    private var recordStartTime: Long = 0

    /**
     * 当前测评文案
     */
    private var currentText: String? = null
    
    /**
     * 上报测评结果时使用的开关
     */
    private var logEnabled: Boolean = true

    /**
     * 包装回调: 补全 tokenId 和测评文案, 最终结果上报
     */
    private class ListenerWrapper(val listener: RecordEvalListener, val proxy: QuameRoProxy) :
        RecordEvalListener {
        override fun onResult(seResult: SEResult) {
            // Falls back to the start time stored by onRecordStart; if that callback never fired,
            // the token is "0".
            if (seResult.tokenId == null) seResult.tokenId = proxy.recordStartTime.toString()
            // Overwrites whatever text the engine reported with the text last passed to
            // startEvaluation.
            proxy.currentText?.let { seResult.evalText = it }
            //回调
            listener.onResult(seResult)
            //结果上报
            if (seResult.isFinalRes) {
                EvalDataUploader.uploadEvaluation(seResult, proxy.logEnabled, proxy.getAudioSavedFolder() + "zip")
            }
        }

        override fun onVolumeChanged(volume: Float) {
            listener.onVolumeChanged(volume)
        }

        override fun onRecordStart() {
            listener.onRecordStart()
            // Set after the caller's callback runs, so a listener reading tokenId inside
            // onRecordStart sees the previous evaluation's value.
            proxy.recordStartTime = System.currentTimeMillis()
        }
    }

    override fun startEvaluationDefault(text: String, type: QuameRoType, recordEvalListener: RecordEvalListener) {
        startEvaluation(text, type, null, recordEvalListener)
    }

    override fun getAudioSavedFolder(): String? = currentEvaluator?.getAudioSavedFolder()

    override fun startEvaluation(text: String, type: QuameRoType, config: SEConfig?, recordEvalListener: RecordEvalListener) {
        currentText = text
        // A fresh wrapper per call, holding this proxy so later callbacks read its current shared
        // fields.
        val listener = ListenerWrapper(recordEvalListener, this)
        currentEvaluator?.startEvaluation(text, type, config, listener)
    }

    override fun evaluateFile(audioPath: String, text: String, type: QuameRoType, config: SEConfig, recordEvalResultListener: RecordEvalListener) {
        // The caller's listener is passed unwrapped, so file evaluations get no tokenId or text
        // fill-in and no upload.
        currentEvaluator?.evaluateFile(audioPath, text, type, config, recordEvalResultListener)
    }

    override fun initEngine(engineType: SeEngineType, mode: EngineMode, engineInitListener: EngineInitListener) {
        val engine = getEngine(engineType)
        // Assigned before the null check, so an unsupported type also clears the previously
        // selected engine; the caller learns of this through onEngineReleased.
        currentEvaluator = engine
        if (engine == null) {
            engineInitListener.onEngineReleased()
            return
        }
        engine.initEngine(engineType, mode, engineInitListener)
    }

    override fun initEngineWithMode(engineType: SeEngineType, mode: EngineMode, version: EngineVersion, engineInitListener: EngineInitListener) {
        val engine = getEngine(engineType)
        currentEvaluator = engine
        if (engine == null) {
            engineInitListener.onEngineReleased()
            return
        }
        engine.initEngineWithMode(engineType, mode, version, engineInitListener)
    }

    override fun initEngineWithConfig(engineType: SeEngineType, mode: EngineMode, language: Language, version: EngineVersion, engineInitListener: EngineInitListener) {
        val engine = getEngine(engineType)
        currentEvaluator = engine
        if (engine == null) {
            engineInitListener.onEngineReleased()
            return
        }
        engine.initEngineWithConfig(engineType, mode, language, version, engineInitListener)
    }

    override fun clearRecorder() {
        currentEvaluator?.clearRecorder()
    }

    override fun stop() {
        currentEvaluator?.stop()
    }

    override fun cancel() {
        currentEvaluator?.cancel()
    }

    override fun releaseEngine(engineType: SeEngineType) {
        // Looks the engine up in the cache, not currentEvaluator, and leaves both the cache entry
        // and currentEvaluator in place.
        evaluators[engineType]?.releaseEngine(engineType)
    }

    override fun setDebug(enabled: Boolean) {
        // This flag is only forwarded to EvalDataUploader with each final result; it is not sent
        // to the engines.
        logEnabled = enabled
    }

    override fun playFile(audioPath: String) {
        currentEvaluator?.playFile(audioPath)
    }

    /**
     * 按引擎类型获取测评引擎, 未缓存时创建并缓存
     */
    fun getEngine(engineType: SeEngineType): SpeechEvaluator2? {
        // Cached engines are returned directly; a type is filled in on its first request.
        var engine = evaluators[engineType]
        if (engine == null) {
            when (engineType) {
                // Both types store the result of ShengTongEvalEngine.getInstance, each under its
                // own key.
                SeEngineType.SEEngineTypeShengTong, SeEngineType.SEEngineTypeChiVox -> {
                    engine = ShengTongEvalEngine.getInstance()
                    evaluators[engineType] = engine
                }
                SeEngineType.SEEngineTypePinYin, SeEngineType.SEEngineTypeEnglish, SeEngineType.SEEngineTypeEnglishLetter, SeEngineType.SEEngineTypeOxford, SeEngineType.SEEngineTypeChinese -> {
                    engine = SpeechEngine.getInstance(AppUtils.getApp())
                    evaluators[engineType] = engine
                }

                SeEngineType.SEEngineTypeIFlytek -> {
                    engine = IflytekEngine.getInstance()
                    evaluators[engineType] = engine
                }
                else -> {
                }
            }
        }
        return engine
    }
}
