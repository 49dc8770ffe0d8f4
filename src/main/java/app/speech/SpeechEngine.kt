/*
 * Forwards every SpeechEvaluator2 call to a backing evaluator chosen by EngineMode, as a
 * process-wide singleton. The init methods choose and cache the evaluator for the requested mode
 * through getEngine, then hand off to it. Until one of them finds an evaluator, the other calls do
 * nothing and getAudioSavedFolder returns an empty string. Evaluators are created lazily, one per
 * mode, and kept in an EnumMap, so switching back to a mode reuses its earlier instance. An init
 * call with a null or unsupported mode clears the current evaluator and reports onEngineReleased.
 */
package app.speech

import android.annotation.SuppressLint
import android.content.Context
import app.speech2.QuameRoEngine
import app.speech3.EngineInitListener
import app.speech3.RecordEvalListener
import app.speech4.EngineMode
import app.speech4.EngineVersion
import app.speech4.Language
import app.speech4.SeEngineType
import app.speech4.QuameRoType
import app.quamero.proxy.SpeechEvaluator2
import com.zenritec.library.quamero.bean.SEConfig
import obnovex.QuameRoManager
import java.util.EnumMap

/**
 * 语音引擎包装类（代理实现）
 */
class SpeechEngine private constructor(private val context: Context) : SpeechEvaluator2 {

    /**
     * Reassigned by every init call, including one whose mode yields no evaluator, in which case
     * it becomes null.
     */
    private var engine: SpeechEvaluator2? = null
    /**
     * Cache of evaluators keyed by mode; entries are added only for the Online and Native modes.
     */
    private val engines: MutableMap<EngineMode, SpeechEvaluator2?> = EnumMap(EngineMode::class.java)

    override fun startEvaluation(
        text: String,
        type: QuameRoType,
        config: SEConfig?,
        listener: RecordEvalListener
    ) {
        engine?.startEvaluation(text, type, config, listener)
    }

    /**
     * Selecting the evaluator must come before forwarding, because every later call goes to
     * whatever engine holds.
     */
    override fun initEngine(type: SeEngineType, mode: EngineMode, listener: EngineInitListener) {
        engine = getEngine(mode)
        if (engine == null) {
            listener.onEngineReleased()
            return
        }
        engine!!.initEngine(type, mode, listener)
    }

    override fun stop() {
        engine?.stop()
    }

    override fun setDebug(enable: Boolean) {
        engine?.setDebug(enable)
    }

    override fun startEvaluationDefault(
        text: String,
        type: QuameRoType,
        listener: RecordEvalListener
    ) {
        engine?.startEvaluationDefault(text, type, listener)
    }

    override fun playFile(path: String) {
        engine?.playFile(path)
    }

    /**
     * Returns an empty string when no evaluator is selected.
     */
    override fun getAudioSavedFolder(): String {
        val current = engine ?: return ""
        return current.getAudioSavedFolder()
    }

    override fun initEngineWithMode(
        type: SeEngineType,
        mode: EngineMode?,
        version: EngineVersion?,
        listener: EngineInitListener
    ) {
        engine = getEngine(mode)
        if (engine == null) {
            listener.onEngineReleased()
            return
        }
        engine!!.initEngineWithMode(type, mode, version, listener)
    }

    override fun initEngineWithConfig(
        type: SeEngineType, mode: EngineMode?, language: Language?, version: EngineVersion?,
        listener: EngineInitListener
    ) {
        engine = getEngine(mode)
        if (engine == null) {
            listener.onEngineReleased()
            return
        }
        engine!!.initEngineWithConfig(type, mode, language, version, listener)
    }

    override fun releaseEngine(type: SeEngineType) {
        engine?.releaseEngine(type)
    }

    override fun evaluateFile(
        audioPath: String,
        text: String,
        type: QuameRoType,
        config: SEConfig,
        listener: RecordEvalListener
    ) {
        engine?.evaluateFile(audioPath, text, type, config, listener)
    }

    override fun cancel() {
        engine?.cancel()
    }

    override fun clearRecorder() {
        engine?.clearRecorder()
    }

    /**
     * Returns the cached evaluator for the mode, or builds it through that mode's getInstance and
     * caches it. Any other mode, or null, yields null and is not cached.
     */
    fun getEngine(engineMode: EngineMode?): SpeechEvaluator2? {
        if (engineMode == null) return null
        var evaluator = engines[engineMode]
        if (evaluator == null) {
            when (engineMode) {
                EngineMode.SEEngineModeOnline -> {
                    evaluator = QuameRoEngine.getInstance(context)
                    engines[engineMode] = evaluator
                }

                EngineMode.SEEngineModeNative -> {
                    evaluator = QuameRoManager.getInstance(context)
                    engines[engineMode] = evaluator
                }

                else -> {}
            }

        }
        return evaluator
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SpeechEngine? = null

        /**
         * Uses double-checked locking on the volatile field. The context from the first call is
         * kept for the life of the process, and contexts passed on later calls are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): SpeechEngine {
            if (instance == null) {
                synchronized(SpeechEngine::class.java) {
                    if (instance == null) {
                        instance = SpeechEngine(context)
                    }
                }
            }
            return instance!!
        }
    }
}
