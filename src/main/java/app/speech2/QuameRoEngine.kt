/*
 * Runs online speech evaluation: it records audio, streams each chunk through QuameRoSocketManager
 * and turns server replies into SEResult objects handed to a RecordEvalListener on the UI thread.
 * A session runs startEvaluation, a connect if needed, sendEvaluation, then startRecording; the
 * state field then decides whether recorder callbacks and replies still count, and stop, cancel or
 * a server error end it. Pinyin sessions record at once, while other engine types are bracketed by
 * start-of-wave and end-of-wave messages. One shared instance holds the session in fields, and
 * only a final result clears result, listener and audioPath.
 */
package app.speech2

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import app.callback.ResultListener
import app.callback.StatusCallback
import app.platform.StorageUtils
import app.speech3.EngineInitListener
import app.speech3.RecordEvalListener
import app.speech4.EngineMode
import app.speech4.EngineVersion
import app.speech4.Language
import app.speech4.SeEngineType
import app.speech4.QuameRoType
import app.quamero.proxy.SpeechEvaluator2
import com.zenritec.library.quamero.bean.SEConfig
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.utils.JsonUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import app.recording.ErrorType
import app.recording.RecordState
import engine.service.ReportProto.ErrorInfo
import engine.service.ServiceProto.CheckResult2
import scoring.OverallScorer
import scoring.ResultParser
import bravavel.QuameRoSocketManager
import recorder.AudioRecorder
import audio.AudioConfig
import java.util.Locale

class QuameRoEngine private constructor(private val context: Context) : SpeechEvaluator2 {
    private var listener: RecordEvalListener? = null
    /**
     * Volatile so that a change made by stop or cancel is seen by whatever thread runs the
     * recorder and socket callbacks that test it.
     */
    @Volatile
    private var state: RecordState = RecordState.IDLE
    /**
     * Filled in by successive server replies; startRecording creates it and a delivered final
     * result sets it back to null.
     */
    private var result: SEResult? = null
    private var audioPath: String? = null
    private var engineType: SeEngineType? = null
    private var evalType: QuameRoType? = null
    private var audioWriter: AudioConfig? = null
    private var config: SEConfig? = null
    /**
     * Set before any connect, so evalTime also covers connection and handshake time.
     */
    private var startTime: Long = 0
    private var text: String? = null
    private var recorder = AudioRecorder.create(context, AUDIO_FORMAT)

    override fun initEngine(type: SeEngineType, mode: EngineMode, listener: EngineInitListener) {
        this.initEngineWithMode(type, mode, null, listener)
    }

    override fun initEngineWithMode(type: SeEngineType, mode: EngineMode?, engineVersion: EngineVersion?, listener: EngineInitListener) {
        this.initEngineWithConfig(type, mode, null, null, listener)
    }

    /**
     * Records the engine type, which later picks the protocol path and the audio folder, then
     * replaces any open socket with a new connection; the listener hears onStartInitEngine, then
     * onInitEngineSuccess or, on failure, onEngineReleased.
     */
    override fun initEngineWithConfig(type: SeEngineType, mode: EngineMode?, language: Language?, engineVersion: EngineVersion?, listener: EngineInitListener) {
        engineType = type
        listener.onStartInitEngine()
        if (QuameRoSocketManager.isConnected()) {
            QuameRoSocketManager.disconnect()
        }

        QuameRoSocketManager.connect(object : StatusCallback {
            override fun onFailure() {
                listener.onEngineReleased()
            }

            override fun onSuccess() {
                listener.onInitEngineSuccess()
            }
        })
    }

    override fun startEvaluationDefault(text: String, type: QuameRoType, listener: RecordEvalListener) {
        this.startEvaluation(text, type, null, listener)
    }

    override fun startEvaluation(text: String, type: QuameRoType, config: SEConfig?, listener: RecordEvalListener) {
        // These are stored after the checks below, so an ignored call keeps the running
        // evaluation's listener, type and config.
        if (TextUtils.isEmpty(text)) {
            // An empty text ends the call with no listener callback.
            return
        }

        // State becomes RECORDING only inside startRecording, so a call arriving while a connect
        // or start-of-wave handshake is pending is not rejected here.
        if (state == RecordState.RECORDING) {
            return
        }
        this.listener = listener
        this.evalType = type
        this.config = config

        // Locale.ROOT keeps the uppercasing independent of the device locale, so "ni hao" always
        // becomes "NI HAO".
        this.text = text.uppercase(Locale.ROOT)
        startTime = System.currentTimeMillis()

        // A failed connect is reported as a CONNECT_ERROR result through finishResult, so it still
        // carries engine metadata and timing.
        if (QuameRoSocketManager.isConnected()) {
            sendEvaluation()
        } else {
            QuameRoSocketManager.connect(object : StatusCallback {
                override fun onFailure() {
                    val result = SEResult()
                    result.errorCode = ErrorType.CONNECT_ERROR.errorCode
                    result.errorMsg = ErrorType.CONNECT_ERROR.errorMsg
                    finishResult(result)
                }

                override fun onSuccess() {
                    sendEvaluation()
                }
            })
        }
    }

    /**
     * Does nothing without stored text; otherwise it builds a fresh recorder from the cached audio
     * writer, names the file <engineType>_online_<millis>.wav in getAudioSavedFolder, and sends
     * every chunk while state is RECORDING.
     */
    private fun startRecording() {
        val text = this.text
        if (text == null) {
            return
        }
        val audioWriter = getAudioWriter(text)
        recorder = AudioRecorder.create(context, audioWriter.getFormat())
        recorder.setConfig(audioWriter.getConfig())
        val audioName: String = engineType?.name + "_" + "online" + "_" + System.currentTimeMillis() + "." + AUDIO_FORMAT
        audioPath = getAudioSavedFolder() + audioName
        ThreadManager.runOnUiThread {
            if (listener != null) {
                listener!!.onRecordStart()
            }
        }

        // State and a fresh result are set before recording starts, so the first chunk passes the
        // RECORDING check and the first reply has a result to fill.
        state = RecordState.RECORDING
        result = SEResult()
        recorder.record(audioPath, AudioRecorder.OnRecordListener { data: ByteArray?, length: Int, volume: Double ->
            if (state == RecordState.RECORDING) {
                ThreadManager.runOnUiThread({
                    if (listener != null) {
                        var value = 0f
                        // Volume is scaled to 0..1 for the listener: 45.0 gives 0.45, and anything
                        // above 100, such as 130, is capped at 1.0.
                        if (volume > 100) {
                            value = 1.0f
                        } else {
                            value = volume.toFloat() / 100
                        }
                        listener!!.onVolumeChanged(value)
                    }
                })
                val type = engineType
                if (type != null) {
                    QuameRoSocketManager.sendAudio(type, text, data!!, object : ResultListener {
                        override fun onResult(errorInfo: ErrorInfo, result: CheckResult2) {
                            this@QuameRoEngine.onServerResponse(errorInfo, result)
                        }
                    })
                }
            }
        })
    }

    /**
     * Scoring only happens while RECORDING, so replies arriving after stop or cancel are dropped;
     * the error check below runs in every state.
     */
    private fun onServerResponse(error: ErrorInfo, response: CheckResult2) {
        if (state == RecordState.RECORDING) {
            val type = engineType
            // Pinyin copies the score into both score fields and ends the session when ret is 1,
            // delivering the stored result as final.
            if (type == SeEngineType.SEEngineTypePinYin) {
                this.result?.overallScore = response.score
                this.result?.myOverallScore = response.score
                if (response.ret == 1) {
                    this.stop()
                }
            } else if (type == SeEngineType.SEEngineTypeEnglishLetter) {
                val score = response.score
                this.result?.overallScore = score
                this.result?.myOverallScore = score
                val result = this.result
                if (result != null) {
                    if (score > 0) {
                        result.correctPassedNum = result.correctPassedNum + 1
                    }
                    val config = this.config
                    if (config != null) {
                        result.expectedNum = config.expectedNum
                    }
                    result.isFinalRes = false
                    finishResult(result)
                }
            } else if (type != null) {
                this.result?.rawJson = response.result
                if (response.vad != 0) {
                    this.stop()
                }
            }
        }

        // A nonzero code sets SERVER_ERROR and a combined message, e.g. code 5 with description x
        // gives "errorCode:5, errorMessage:x", then stops, which delivers it as final if the
        // session was still running.
        if (error.code != 0) {
            this.result?.errorCode = ErrorType.SERVER_ERROR.errorCode
            val errorMsg: String = "errorCode:" + error.code + ", errorMessage:" + error.decription
            this.result?.errorMsg = errorMsg
            this.stop()
        }
    }

    /**
     * Pinyin starts recording at once; other types send start-of-wave and record only when the
     * reply's ret is 1, otherwise delivering a result with the server's code and message.
     */
    fun sendEvaluation() {
        val type = engineType
        if (type == null) {
            return
        }
        val text = this.text
        if (type == SeEngineType.SEEngineTypePinYin) {
            this.startRecording()
        } else if (text != null) {
            QuameRoSocketManager.sendStartOfWave(type, text, object : ResultListener {
                override fun onResult(errorInfo: ErrorInfo, result: CheckResult2) {
                    if (result.ret == 1) {
                        startRecording()
                    } else {
                        val result = SEResult()
                        result.errorCode = errorInfo.code
                        result.errorMsg = errorInfo.decription
                        finishResult(result)
                    }
                }
            })
        }
    }

    /**
     * Created and configured on first use, then cached: later calls return the same object
     * whatever text they pass.
     */
    private fun getAudioWriter(text: String): AudioConfig {
        if (audioWriter == null) {
            audioWriter = AudioConfig(text)
            audioWriter!!.setFormat(AUDIO_FORMAT)
            audioWriter!!.setMaxSilence(10)
            audioWriter!!.setOutputDir(getAudioSavedFolder())
        }
        return audioWriter!!
    }

    override fun evaluateFile(audioPath: String, text: String, type: QuameRoType, config: SEConfig, listener: RecordEvalListener) {
    }

    /**
     * Synchronized with stopInternal so their state changes cannot interleave. Only a running
     * session gets a CANCEL result, built fresh rather than from the stored scores, and no
     * end-of-wave message is sent.
     */
    @Synchronized
    override fun cancel() {
        recorder.stop()
        if (state == RecordState.IDLE || state == RecordState.STOP) {
            return
        }
        state = RecordState.STOP
        val result = SEResult()
        result.errorCode = ErrorType.CANCEL.errorCode
        result.errorMsg = ErrorType.CANCEL.errorMsg
        finishResult(result)
    }

    override fun clearRecorder() {
        recorder.release(null)
    }

    override fun playFile(path: String) {
        recorder.play(path, null)
    }

    /**
     * Builds <storage>/online/audio/<engineType>/; with no engine type the last folder is "null".
     */
    override fun getAudioSavedFolder(): String {
        val sb = StringBuilder()
        sb.append(StorageUtils.getStoragePath(context))
        sb.append("/")
        sb.append("online")
        sb.append("/audio/")
        sb.append(engineType?.name)
        sb.append("/")
        return sb.toString()
    }

    override fun setDebug(isDebug: Boolean) {
    }

    override fun stop() {
        this.stopInternal(true)
    }

    /**
     * Stops without delivering a result, then disconnects, so any end-of-wave message is issued
     * before the socket closes.
     */
    override fun releaseEngine(type: SeEngineType) {
        this.stopInternal(false)
        QuameRoSocketManager.disconnect()
    }

    /**
     * The recorder stop and end-of-wave happen on every call, even when already stopped; only a
     * session not in IDLE or STOP moves to STOP and may deliver its stored result as final.
     */
    @Synchronized
    private fun stopInternal(notifyResult: Boolean) {
        recorder.stop()
        val type = engineType
        if (type != null && type != SeEngineType.SEEngineTypePinYin) {
            val text = this.text
            if (text != null) {
                QuameRoSocketManager.sendEndOfWave(type, text, object : ResultListener {
                    override fun onResult(errorInfo: ErrorInfo, result: CheckResult2) {
                    }
                })
            }
        }

        if (state == RecordState.IDLE || state == RecordState.STOP) {
            return
        }
        // With notifyResult false, the state still moves to STOP but no result is delivered.
        state = RecordState.STOP
        if (notifyResult) {
            if (result != null) {
                result!!.isFinalRes = true
                this.finishResult(result!!)
            }
        }
    }

    /**
     * Stamps engine type, online mode, evaluation type, audio path and elapsed time, e.g. a start
     * at 1000 ms and now 4500 ms give evalTime 3500, then posts the result to the UI thread.
     */
    private fun finishResult(result: SEResult) {
        result.engineType = engineType
        result.engineMode = EngineMode.SEEngineModeOnline
        result.evalType = evalType
        result.audioPath = audioPath
        val timeSpent = System.currentTimeMillis() - startTime
        result.evalTime = timeSpent.toInt()

        val json = result.rawJson
        if (json != null) {
            val scoreJson = JsonUtils.parseToMap(json)
            // all_score is read as text, parsed as a float and truncated, so 87.6 gives 87; a
            // missing or unparsable value keeps the earlier overallScore.
            result.overallScore = scoreJson["all_score"]?.toString()?.toFloatOrNull()?.toInt() ?: result.overallScore
            result.words = ResultParser.parseWords(json)

            // The word score uses the config's word weights when a config exists; myOverallScore
            // keeps the higher value, so all_score 70 and word score 82 give 82.
            val wordsScore = OverallScorer.score(result.words, if(config != null) config!!.wordWeight else null).toInt()
            result.myOverallScore = Math.max(result.overallScore, wordsScore)
        }

        ThreadManager.runOnUiThread { deliverResult(result) }
    }

    private fun deliverResult(result: SEResult) {
        // With no listener the result is dropped, yet a final one still clears the session below.
        if (listener != null) {
            listener!!.onResult(result)
        }

        // Only a final result drops the stored result, the listener and audioPath.
        if (result.isFinalRes) {
            this.result = null
            listener = null
            audioPath = null
        }
    }

    /**
     * Double-checked locking on the class with a volatile field creates the engine once, and the
     * context from the first getInstance call is the one kept.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: QuameRoEngine? = null
        const val MODE_FILE: Int = 0
        const val MODE_RECORD: Int = 1
        const val AUDIO_FORMAT: String = "wav"

        @JvmStatic
        fun getInstance(context: Context): QuameRoEngine {
            if (peekInstance() == null) {
                synchronized(QuameRoEngine::class.java) {
                    if (peekInstance() == null) {
                        setInstance(QuameRoEngine(context))
                    }
                }
            }
            return peekInstance()!!
        }

        private fun peekInstance(): QuameRoEngine? {
            return instance
        }

        private fun setInstance(instance: QuameRoEngine) {
            Companion.instance = instance
        }
    }
}
