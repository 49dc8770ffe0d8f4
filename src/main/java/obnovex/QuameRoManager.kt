/*
 * Runs speech evaluation by caching one engine per engine type, recording audio, feeding PCM to
 * the active engine, and reporting start, volume and results to a listener on the main thread.
 * Init, start, audio processing, stop, cancel and result dispatch are posted to ThreadManager's
 * single-action worker, so they run in submission order there. The shared fields (engine, state,
 * startTime, result, resultListener) are changed on that worker. An engine must be initialised
 * before an evaluation starts, because a start does nothing unless the current engine's model has
 * loaded.
 */
package obnovex

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import callback.BooleanCallback
import app.platform.MediaUtils
import app.speech3.EngineInitListener
import app.speech3.RecordEvalListener
import app.speech4.EngineMode
import app.speech4.EngineVersion
import app.speech4.Language
import app.speech4.SeEngineType
import app.speech4.SelectMode
import app.speech4.QuameRoType
import app.quamero.ChineseEvaluator
import app.quamero.EnglishEvaluator
import app.quamero.EnglishLetterEvaluator
import app.quamero.OxfordEvaluator
import app.quamero.PinyinEvaluator
import app.quamero.proxy.SpeechEvaluator2
import com.zenritec.library.quamero.bean.SEConfig
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.utils.JsonUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import app.recording.ErrorType
import app.recording.RecordState
import evalconfig.EvalConfigManager
import quamero.BaseQuameRo
import recorder.AudioRecorder
import audio.AudioConfig

/**
 * 语音评测管理器，对下依赖底层 [BaseQuameRo] 引擎能力，对上对接评测接口 [SpeechEvaluator2]
 */
class QuameRoManager private constructor(private val context: Context) : SpeechEvaluator2 {

    companion object {

        /**
         * Used for the first recorder and as the config format the first time createConfig runs.
         */
        const val audioFormat = "wav"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: QuameRoManager? = null

        private fun setInstance(instance: QuameRoManager?) {
            Companion.instance = instance
        }

        private fun peekInstance(): QuameRoManager? {
            return instance
        }

        @JvmStatic
        fun getInstance(context: Context): QuameRoManager {
            if (peekInstance() == null) {
                synchronized(QuameRoManager::class.java) {
                    if (peekInstance() == null)
                        setInstance(QuameRoManager(context))
                }
            }
            return peekInstance()!!
        }
    }

    /**
     * The listener is cleared once a final result reaches it, and replaced on each start attempt.
     */
    private var resultListener: RecordEvalListener? = null
    private var result: SEResult? = null
    private var engine: BaseQuameRo? = null

    private var engineType: SeEngineType? = null
    private var engineMode: EngineMode? = null
    private var evalType: QuameRoType? = null
    /**
     * Created once and then reused; each start rewrites its text and modelName.
     */
    private var recordConfig: AudioConfig? = null
    private var startTime: Long = 0

    @Volatile
    private var state = RecordState.IDLE
    /**
     * Replaced on every successful start by a recorder built for the config's format.
     */
    private var recorder: AudioRecorder = AudioRecorder.create(context, audioFormat)
    /**
     * Keyed by SeEngineType ordinal; a null entry means the type had no engine to build.
     */
    private val engines: SparseArray<BaseQuameRo?> = SparseArray()

    override fun setDebug(enable: Boolean) {

    }

    override fun initEngine(type: SeEngineType, mode: EngineMode, listener: EngineInitListener) {
        initEngineWithMode(type, mode, null, listener)
    }

    /**
     * The mode and listener are forwarded, but the version is not passed on.
     */
    override fun initEngineWithMode(type: SeEngineType, mode: EngineMode?, version: EngineVersion?, listener: EngineInitListener) {
        initEngineWithConfig(type, mode, null, null, listener)
    }

    private fun initEngineOnTask(engineType: SeEngineType, engineMode: EngineMode?, listener: EngineInitListener) {
        // Type and mode are stored before the engine is resolved, so later results carry them even
        // if init fails.
        this.engineType = engineType
        this.engineMode = engineMode

        // Start is posted to the main thread, while a cached success below is called directly, so
        // the listener may see success before start.
        ThreadManager.postMain { notifyStartInit(listener) }

        val initCallback = EngineInitCallback(listener)
        // Engines are cached per type ordinal. A cached engine whose model loaded reports success at
        // once, on this thread rather than the main thread; one whose load failed is made and loaded
        // again. A type outside the when caches null and the listener gets no init outcome.
        engine = engines[engineType.ordinal]
        if (engine?.modelLoaded == true) {
            listener.onInitEngineSuccess()
            return
        }
        engine = when (engineType) {
            SeEngineType.SEEngineTypePinYin -> PinyinEvaluator()
            SeEngineType.SEEngineTypeEnglishLetter -> EnglishLetterEvaluator()
            SeEngineType.SEEngineTypeEnglish -> EnglishEvaluator()
            SeEngineType.SEEngineTypeOxford -> OxfordEvaluator()
            SeEngineType.SEEngineTypeChinese -> ChineseEvaluator()
            else -> null
        }
        // The load outcome arrives through EngineInitCallback: success, or onEngineReleased on
        // failure.
        engine?.init(initCallback)
        engines.put(engineType.ordinal, engine)
    }

    private fun notifyStartInit(listener: EngineInitListener) {
        listener.onStartInitEngine()
    }

    /**
     * Runs on the single worker; it stamps engine readiness, work mode, type, mode, evalType and
     * elapsed milliseconds onto the result.
     */
    private fun dispatchResult(evtResult: SEResult) {
        if (engine != null) {
            evtResult.isPass = engine!!.isEngineReady()
            evtResult.evalModel = engine!!.workMode
        }
        evtResult.engineType = engineType
        evtResult.engineMode = engineMode
        evtResult.evalType = evalType
        // startTime is set when recording starts and reset when it is stopped, so a result during
        // recording measures from the start and a final result from the stop.
        evtResult.evalTime = (System.currentTimeMillis() - startTime).toInt()

        // The listener is captured now, so a start that registers a new listener before the main
        // thread runs does not redirect this result.
        val listener = resultListener
        ThreadManager.postMain { notifyResult(evtResult, listener) }
    }

    private fun notifyResult(evtResult: SEResult) {
        notifyResult(evtResult, resultListener)
    }

    /**
     * A final result clears the listener only if it is still current; e.g. if A's result is
     * pending and a new start sets B, A is notified and B stays registered.
     */
    private fun notifyResult(evtResult: SEResult, listener: RecordEvalListener?) {
        listener?.onResult(evtResult)
        if (evtResult.isFinalRes && resultListener === listener) {
            clearListener()
        }
    }

    /**
     * Cancel path: the recorder is always stopped; if the state was already IDLE or STOP, nothing
     * is posted. If stop throws, the cancel result is still posted.
     */
    private fun stopCapture() {
        startTime = System.currentTimeMillis()
        try {
            recorder.stop()
            if (state == RecordState.IDLE || state == RecordState.STOP) {
                return
            }
            state = RecordState.STOP
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        ThreadManager.postBackground { cancelResult() }
    }

    /**
     * Builds a CANCEL error result marked non-final, so notifyResult keeps the listener
     * registered.
     */
    private fun cancelResult() {
        engine?.isEvalRunning()
        state = RecordState.STOP
        val evtResult = SEResult()
        evtResult.errorCode = ErrorType.CANCEL.errorCode
        evtResult.errorMsg = ErrorType.CANCEL.errorMsg
        evtResult.isFinalRes = false
        postResult(evtResult)
    }

    fun createConfig(text: String?): AudioConfig {
        // Format and maxDuration are set only on first creation; later calls change the text and
        // modelName. getEngineName() needs an initialised engine here.
        if (recordConfig == null) {
            recordConfig = AudioConfig(text)
            recordConfig?.format = audioFormat
            recordConfig?.maxDuration = 10
        }
        recordConfig?.modelName = getAudioSavedFolder()
        recordConfig?.text = text
        return recordConfig!!
    }

    fun clearListener() {
        resultListener = null
    }

    /**
     * The lock only guards the posting; the actual stop runs later on the single worker.
     */
    @Synchronized
    fun requestStop(appStop: Boolean) {
        ThreadManager.postSingleAction { stopRecording(appStop) }
    }

    private fun startRecording(config: SEConfig?, listener: RecordEvalListener, evalType: QuameRoType, text: String?) {
        // A start while recording keeps the running take's listener and config.
        if (state == RecordState.RECORDING) {
            return  //在录音状态
        }
        // The config is stored globally before any check, so it takes effect even if this start is
        // then abandoned.
        EvalConfigManager.getInstance().setConfig(config)

        result = null
        // The listener is registered before the checks below, so an aborted start still replaces
        // the previous listener.
        resultListener = listener

        this.evalType = evalType
        // An empty text or an engine whose model has not loaded ends the start with no callback.
        if (!TextUtils.isEmpty(text)) {
            if (engine != null && engine!!.modelLoaded) {
                val cfg = createConfig(text)
                if (TextUtils.isEmpty(cfg.text)) return
                if (cfg.isFocusNeeded) MediaUtils.setAudioFocus(context, true)
                recorder = AudioRecorder.create(context, cfg.format)
                recorder.setFocusEnabled(cfg.isFocusNeeded)
                var started = false
                try {
                    // A null config falls back to a default SEConfig.
                    started = engine!!.startEval(cfg.text, evalType, config ?: SEConfig())
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                // Whether startEval returned false or threw, state stays unchanged and the
                // listener gets no start callback.
                if (!started) {
                    engine?.isEvalRunning()
                    return
                }
                val engineRes = engine?.getResultText()
                // startTime and the RECORDING state are set before the recorder starts, so the
                // first audio chunk is accepted.
                startTime = System.currentTimeMillis()
                ThreadManager.postMain { notifyRecordStart() }
                state = RecordState.RECORDING
                recorder.start(engineRes) { pcm, vad, volume -> onAudioData(pcm, vad, volume) }
            }
        }
    }

    private fun notifyRecordStart() {
        resultListener?.onRecordStart()
    }

    private fun onAudioData(pcm: ByteArray, vad: Int, volume: Double) {
        // Chunks arriving when the state is not RECORDING are dropped.
        if (state == RecordState.RECORDING) {
            ThreadManager.postMain { notifyVolume(volume) }
            // Volume goes straight to the UI, while PCM evaluation is queued on ThreadManager's single worker
            // alongside start, stop and result dispatch.
            ThreadManager.postSingleAction { processAudio(pcm, vad, volume) }
        }
    }

    private fun notifyVolume(volume: Double) {
        // Maps volume to 0..1: 45.0 gives 0.45, and anything above 100, e.g. 150, gives 1.0.
        resultListener?.onVolumeChanged(if (volume > 100) 1f else volume.toFloat() / 100)
    }

    private fun processAudio(pcm: ByteArray, vad: Int, volume: Double) {
        // The bytes are converted to an int array for the engine, and vad is halved with integer
        // division (3 gives 1).
        val tempPcm = JsonUtils.toIntArray(pcm)
        try {
            if (engine != null) {
                engine!!.evalPcm(tempPcm, vad / 2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (engine!!.isEngineReady()) { //表示已经结束评测
            // In Single mode, a ready engine triggers stop(), which queues a final result behind
            // this task. In other modes, each ready chunk posts an intermediate result and
            // recording continues.
            if (engine!!.workMode == SelectMode.Single) {
                stop()
            } else {
                result = engine?.getResult()
                if (result != null) {
                    result!!.isFinalRes = false
                    postResult(result!!)
                }
            }
        }

        // Oxford and Chinese engines are never stopped by the volume threshold.
        if (engine is OxfordEvaluator || engine is ChineseEvaluator) {
            return
        }
        // 音量超过阈值时也结束评测
        if (EvalConfigManager.getInstance().isVolumeOver(volume)) {
            // This may request a second stop after the ready check; the second stopRecording
            // returns early because the state is already STOP.
            stop()
        }
    }

    private fun stopRecording(appStop: Boolean) {
        startTime = System.currentTimeMillis()
        try {
            recorder.stop()
            // The recorder is stopped on every call, but only the first stop after recording posts
            // a result.
            if (state == RecordState.IDLE || state == RecordState.STOP) return
            state = RecordState.STOP
            // The cancel path (appStop false) only stops the recorder and marks the state
            // stopped; no result is posted.
            if (!appStop) return
            result = engine?.getResult()
            if (result != null) {
                // Marked final so that, once delivered, notifyResult clears the listener.
                result!!.isFinalRes = true
                postResult(result!!)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            engine?.isEvalRunning()
        }
    }

    private fun postResult(result: SEResult) {
        // Queued on the single worker, so dispatch follows any tasks already queued there.
        ThreadManager.postSingleAction { dispatchResult(result) }
    }

    override fun startEvaluation(text: String, type: QuameRoType, config: SEConfig?, listener: RecordEvalListener) {
        // Queued, so a start requested just after an init runs once that init task has finished.
        ThreadManager.postSingleAction { startRecording(config, listener, type, text) }
    }

    override fun evaluateFile(audioPath: String, text: String, type: QuameRoType, config: SEConfig, listener: RecordEvalListener) {
    }

    override fun startEvaluationDefault(text: String, type: QuameRoType, listener: RecordEvalListener) {
        startEvaluation(text, type, null, listener)
    }

    override fun stop() {
        // The app-driven stop: it posts the engine's final result.
        requestStop(true)
    }

    override fun playFile(path: String) {
        // Hands the path to the current recorder's saveTo, with no callback; that recorder is the
        // one created for the latest start.
        recorder.saveTo(path, null)
    }

    override fun getAudioSavedFolder(): String {
        return engine!!.getEngineName()
    }

    override fun cancel() {
        // Posts a non-final CANCEL result if recording was active.
        ThreadManager.postSingleAction { stopCapture() }
    }

    override fun releaseEngine(type: SeEngineType) {
        // The type is ignored; the current take is stopped without a result, and the engine stays
        // in the cache.
        requestStop(false)
    }

    override fun clearRecorder() {
        // Only the current recorder is detached; the next start creates a fresh recorder with its
        // own data callback.
        recorder.setCallback(null)
    }

    override fun initEngineWithConfig(type: SeEngineType, mode: EngineMode?, language: Language?, version: EngineVersion?, listener: EngineInitListener) {
        // Language and version are not used; init runs in order with the other queued tasks.
        ThreadManager.postSingleAction { initEngineOnTask(type, mode, listener) }
    }

    /**
     * Maps the engine's boolean load result onto the listener: true gives success and false gives
     * onEngineReleased.
     */
    internal class EngineInitCallback(private val listener: EngineInitListener) : BooleanCallback {
        override fun onResult(ok: Boolean) {
            if (ok) listener.onInitEngineSuccess() else listener.onEngineReleased()
        }
    }
}
