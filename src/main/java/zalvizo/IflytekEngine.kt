/*
 * Adapts the iFlytek SpeechEvaluator to the SpeechEvaluator2 interface as one lazily built
 * instance per process. It scores spoken text in one of two ways. In STREAM mode the SDK captures
 * the audio itself. In FILE mode, and in AUTO after a failure, AudioRecorder records a WAV that is
 * then fed to the SDK. initEngineWithConfig must run first to create and set up the evaluator;
 * startEvaluation or evaluateFile then store the text, type, config and listener in fields that
 * later callbacks read. IflytekEvalListener sends the SDK's last result or error to
 * onEvalFinished, which builds an SEResult, passes it to the caller's listener and clears the
 * per-take state.
 */
package zalvizo

import android.app.Application
import android.text.TextUtils
import recorder.AudioRecorder
import app.parser.ResultParser
import app.platform.MediaUtils
import app.platform.StorageUtils
import app.speech3.EngineInitListener
import app.speech3.RecordEvalListener
import app.speech4.EngineMode
import app.speech4.EngineVersion
import app.speech4.Language
import app.speech4.RecordMode
import app.speech4.SeEngineType
import app.speech4.QuameRoType
import app.quamero.proxy.SpeechEvaluator2
import app.version.VersionInfo
import evalconfig.EvalConfigManager
import com.google.gson.Gson
import com.iflytek.cloud.EvaluatorResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvaluator
import com.iflytek.cloud.SpeechUtility
import com.zenritec.library.quamero.bean.SEConfig
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.library.quamero.iflytek.result.Result
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import java.io.File

class IflytekEngine : SpeechEvaluator2 {

    /**
     * WAV path of the current take, named after startTime by startEvaluating or
     * startRecordingAudio; reset sets it to null, and evaluateRecordedFile then has nothing to
     * evaluate.
     */
    private var audioPath: String? = null

    private lateinit var evaluator: SpeechEvaluator
    /**
     * Epoch milliseconds of the take's start; besides naming the WAV file, it feeds waveTime and
     * the stopTime comparison in onEvalFinished.
     */
    private var startTime: Long = 0
    /**
     * reset does not clear this, so a value from an earlier take stays older than the new
     * startTime until stop runs again.
     */
    private var stopTime: Long = 0
    /**
     * Internal so IflytekEvalListener can read audioSourceType for AUTO failure counting; stop and
     * onEvalFinished also read it, and reset clears it after each result.
     */
    internal var config: SEConfig? = null
    private lateinit var engineMode: EngineMode
    private var language: Language? = null
    /**
     * Set only by startEvaluation or evaluateFile, so onEvalFinished needs one of them to have run
     * first or the lateinit access throws.
     */
    private lateinit var evalListener: RecordEvalListener
    private lateinit var evalText: String
    private lateinit var evalType: QuameRoType
    private val engineType: SeEngineType = SeEngineType.SEEngineTypeIFlytek

    // 上下文对象
    private val context: Application = AppUtils.getApplication()

    // 自动模式失败次数
    var autoFailCount = 0

    /**
     * With the companion's lazy singleton this runs once per process, before initEngineWithConfig
     * can create an evaluator from the utility.
     */
    init {
        // 创建语音配置参数
        val engineParams = StringBuffer()
        engineParams.append("appid=YOUR_APP_ID")

        // 初始化讯飞 SDK，参数为上下文、初始化参数
        SpeechUtility.createUtility(context, engineParams.toString())
    }

    /**
     * stopTime, evalText, evalType and the listener survive a reset; only the fields that identify
     * a take are cleared.
     */
    private fun reset() {
        audioPath = null
        startTime = 0
        config = null
    }

    /**
     * Second phase of FILE recording, reached from stop: it ends the recording, opens an SDK
     * session and feeds the WAV on a worker thread.
     */
    private fun evaluateRecordedFile() {
        audioPath?.let {
            // Detaching the chunk callback first keeps a late loud chunk from calling stop again
            // and starting a second evaluation.
            AudioRecorder.getInstance(context).callback = null
            // The take ends here; its WAV is complete before the feeding thread reads it 100 ms later.
            AudioRecorder.getInstance(context).stop()
            // In the iFlytek SDK, -1 means audio arrives through writeAudio instead of its own
            // microphone capture.
            evaluator.setParameter("audio_source", "-1")
            // startTime is unchanged since startRecordingAudio, so the path startEvaluating
            // rebuilds is the same file that was just recorded.
            val ret = startEvaluating(
                evalText,
                evalType,
                config,
                evalListener
            )
            // A non-zero SDK code throws here, and no feeding thread is started.
            if (ret != 0) {
                throw IllegalArgumentException("讯飞语音评测失败，错误码：$ret")
            }

            // 启动另一条线程进行音频写入
            ThreadManager.post {
                // Runs off the caller's thread because it reads the whole file and sleeps.
                stopAfterFeedingFile()
            }
        }
    }

    /**
     * With audio_source 0 the SDK records from the microphone itself, and its result arrives
     * through IflytekEvalListener.
     */
    private fun startStreamEval(
        text: String,
        type: QuameRoType,
        config: SEConfig?,
        listener: RecordEvalListener
    ) {
        // 流式评测
        evaluator.setParameter("audio_source", "0")
        // With a null config, startEvaluating sets no VAD or timeout parameters, so values from an
        // earlier take stay on the evaluator.
        val ret = startEvaluating(text, type, config, listener)

        if (ret != 0) {
            throw IllegalArgumentException("讯飞语音评测失败，错误码：$ret")
        }
    }

    // 开始录音评测
    override fun startEvaluation(
        text: String,
        type: QuameRoType,
        config: SEConfig?,
        listener: RecordEvalListener
    ) {
        // startTime must be set before dispatch because every path names its WAV file
        // iflytek_<startTime>.wav from it.
        startTime = System.currentTimeMillis()
        evalText = text
        this.config = config
        evalListener = listener
        evalType = type
        // A null config always means STREAM. stop and onEvalFinished also treat null
        // config as STREAM.
        if (config == null) {
            // 默认，使用 STREAM 模式
            // 用户未使用 config 配置引擎，默认使用 STREAM作为默认录音模式
            startStreamEval(text, type, null, listener)

        } else {
            // 使用 config 配置引擎
            when (config.audioSourceType) {
                RecordMode.STREAM -> {
                    // stream
                    // 流式评测
                    startStreamEval(text, type, config, listener)
                }
                // FILE only starts the recorder here; scoring begins later, when stop calls
                // evaluateRecordedFile.
                RecordMode.FILE -> {
                    // 录音评测
                    startRecordingAudio(config, listener)
                }
                // AUTO tries STREAM until autoFailCount reaches 1. stop and onEvalFinished apply
                // the same autoFailCount >= 1 test, so all three agree on the take's mode.
                RecordMode.AUTO -> {
                    // auto
                    // 自动模式：评测失败后，录音模式切换为 file
                    if (autoFailCount >= 1) {
                        // 已有评测失败，切换为 file 模式
                        startRecordingAudio(config, listener)
                    } else {
                        // 默认模式：使用 STREAM 作为默认录音模式
                        startStreamEval(text, type, config, listener)
                    }

                }
                else -> {
                    // do nothing
                }
            }
        }


    }

    /**
     * Passes no version; initEngineWithMode then fixes the language to ZH.
     */
    override fun initEngine(type: SeEngineType, mode: EngineMode, listener: EngineInitListener) {

        initEngineWithMode(type, mode, null, listener)
    }

    // 停止录音
    override fun stop() {
        // onEvalFinished measures evalTime from this moment when it is not older than startTime.
        stopTime = System.currentTimeMillis()
        // In FILE mode, and in AUTO after a failure, stop closes no SDK session; instead it ends
        // recording and starts the evaluation.
        if (config?.audioSourceType == RecordMode.FILE) {
            // 录音方式，停止录音并评测 ---> 录音模式
            // 停止录音，开始评测
            evaluateRecordedFile()
            return
        } else if (config?.audioSourceType == RecordMode.AUTO && autoFailCount >= 1) {
            evaluateRecordedFile()
            return
        }

        // stop can be reached before initEngine succeeded, for example through silence
        // detection. This check avoids touching an uninitialized evaluator.
        if (this::evaluator.isInitialized) {
            // STREAM path: ends the SDK session so that it delivers the final result.
            evaluator.stopEvaluating()
        }

    }

    override fun setDebug(status: Boolean) {}

    /**
     * The record mode is whatever default audioSourceType a fresh SEConfig carries.
     */
    override fun startEvaluationDefault(
        text: String,
        type: QuameRoType,
        listener: RecordEvalListener
    ) {
        startEvaluation(
            text,
            type,
            SEConfig(),
            listener
        )
    }

    override fun playFile(audioPath: String) {
        // Playback goes through the shared AudioRecorder with no completion callback.
        AudioRecorder.getInstance().play(audioPath, null)
    }

    /**
     * Every take's WAV file is written to this folder by startEvaluating and startRecordingAudio.
     */
    override fun getAudioSavedFolder(): String {
        val path: String = StorageUtils.getStoragePath(context) + File.separator + "iflytek"
        val recordDir: String = path + File.separator + "iflytek_record"
        return recordDir
    }

    override fun initEngineWithMode(
        type: SeEngineType,
        mode: EngineMode,
        version: EngineVersion?,
        listener: EngineInitListener
    ) {
        initEngineWithConfig(type, mode, Language.ZH, version, listener)
    }

    /**
     * Parameters set here stay on the evaluator for every later take; startEvaluating only adds
     * per-take ones on top.
     */
    override fun initEngineWithConfig(
        type: SeEngineType,
        mode: EngineMode,
        lang: Language?,
        voice: EngineVersion?,
        listener: EngineInitListener
    ) {
        // 初始化引擎
        engineMode = mode
        language = lang

        //创建评测对象
        listener.onStartInitEngine()
        try {
            // If creation throws, the listener gets onEngineReleased and no success callback, and
            // evaluator stays uninitialized for the isInitialized checks in stop, cancel and
            // releaseEngine.
            evaluator = SpeechEvaluator.createEvaluator(context, null)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onEngineReleased()
            return
        }

        // Success is reported before the parameters below are set, though they are still set
        // before this method returns.
        listener.onInitEngineSuccess()

        //设置评测参数
        // 引擎类型
        if (engineMode.value == "cloud") {
            // Any mode whose value is not exactly "cloud" selects the local engine.
            evaluator.setParameter("engine_type", "cloud")
        } else {
            evaluator.setParameter("engine_type", "local")
        }

        // Null and ZH select Chinese; every other Language value selects US English.
        if (language != null && language != Language.ZH) {
            evaluator.setParameter(
                "language",
                "en_us"
            )
        } else {
            evaluator.setParameter(
                "language",
                "zh_cn"
            )
        }
        // 结果类型
        evaluator.setParameter("result_type", "json")
        // 文本编码
        evaluator.setParameter("text_encoding", "utf-8")
        // Matches the .wav names built in startEvaluating and startRecordingAudio.
        evaluator.setParameter("audio_format", "wav")
    }

    override fun releaseEngine(type: SeEngineType?) {
        if (this::evaluator.isInitialized) {
            // The type argument plays no part here.
            evaluator.destroy()
        }
    }

    // 评测指定音频文件
    override fun evaluateFile(
        audioPath: String,
        text: String,
        type: QuameRoType,
        config: SEConfig?,
        listener: RecordEvalListener
    ) {
        // Same state setup as startEvaluation, but the audio comes from the caller's path and
        // evaluator is used without an isInitialized check.
        startTime = System.currentTimeMillis()
        evalListener = listener
        evalText = text
        this.config = config
        evalType = type

        // 进行评测
        evaluator.setParameter("audio_source", "-1")
        val ret = startEvaluating(
            text,
            type,
            config,
            listener
        )
        if (ret != 0) {
            throw IllegalArgumentException("讯飞语音评测失败，错误码：$ret")
        }

        // 向识别引擎写数据
        ThreadManager.post {
            // Uses the path argument, not the audioPath field, so a reset after the result does
            // not affect the file being fed.
            feedAudioAndStop(audioPath)
        }
    }

    // 取消评测
    override fun cancel() {
        if (this::evaluator.isInitialized) {
            evaluator.cancel()
        }
    }

    // Lets go of the recorder: a running take and a playback stop.
    override fun clearRecorder() {
        AudioRecorder.getInstance().release(null)
    }

    /**
     * Sets the per-session parameters and returns the SDK's start code, which every caller treats
     * as success only when it is 0. For example, sentence "你好" in ZH becomes "你好。", and English
     * "hello" becomes "[content]\nhello".
     */
    private fun startEvaluating(
        mEvalText: String,
        mType: QuameRoType,
        mConfig: SEConfig?,
        listener: RecordEvalListener
    ): Int {
        val evalText: String = when (mType) {
            QuameRoType.QuameRoTypeSentence -> {
                // 朗读句子
                if (language != null && language != Language.ZH) {
                    "[content]\n$mEvalText"
                } else {
                    "$mEvalText。"
                }
            }
            else -> {
                // 朗读单词
                if (language != null && language == Language.EN) {
                    "[word]\n$mEvalText"
                } else {
                    mEvalText
                }
            }
        }

        // Type values other than these two leave the previous category on the evaluator.
        if (mType.value == "word.eval") {
            // 朗读词评测参数
            evaluator.setParameter("category", "read_word")
        } else if (mType.value == "sent.eval") {
            // 朗读句子评测参数
            evaluator.setParameter("category", "read_sentence")
        }

        // A vadBos, vadEos or netTimeout of zero or less is skipped, so the SDK keeps the previous
        // or default value.
        if (mConfig != null) {
            // 设置静音检测
            if (mConfig.vadEnable) {
                evaluator.setParameter("vad_enable", "1")
            } else {
                evaluator.setParameter("vad_enable", "0")
            }

            //静默时间，超时未输入音频，引擎自动停止录音
            if (mConfig.vadBos > 0) {
                evaluator.setParameter(
                    "vad_bos",
                    mConfig.vadBos.toString() + ""
                )
            }

            //后端点，最后的语音后，超时后引擎自动停止录音
            if (mConfig.vadEos > 0) {
                evaluator.setParameter(
                    "vad_eos",
                    mConfig.vadEos.toString() + ""
                )
            }

            //网络超时时间
            if (mConfig.netTimeout > 0) {
                evaluator.setParameter(
                    "timeout",
                    mConfig.netTimeout.toString() + ""
                )
            }
        }

        // The iFlytek SDK saves the session audio to ise_audio_path; for AUTO, onEvalFinished
        // counts a missing file here as a failure.
        audioPath = "${getAudioSavedFolder()}/iflytek_$startTime.wav"
        evaluator.setParameter(
            "ise_audio_path",
            audioPath
        )

        //开始评测
        return evaluator.startEvaluating(
            evalText,
            null,
            IflytekEvalListener(listener, this)
        )
    }

    // 开始录音
    private fun startRecordingAudio(mConfig: SEConfig?, mEvalListener: RecordEvalListener) {
        // 静音音量检测
        EvalConfigManager.getInstance().setConfig(mConfig)

        // Same naming scheme as startEvaluating, so evaluateRecordedFile's later session points
        // the SDK at this recording.
        audioPath = "${getAudioSavedFolder()}/iflytek_$startTime.wav"
        // Raised directly because the SDK is not capturing audio in this mode.
        mEvalListener.onRecordStart()
        AudioRecorder.getInstance(context)
            .startRecording(audioPath
            ) { audioData: ByteArray?, length: Int, volume: Double ->
                onRecordChunk(mEvalListener, audioData, length, volume)
            }
    }

    // 录音数据回调
    private fun onRecordChunk(
        mEvalListener: RecordEvalListener,
        audioData: ByteArray?,
        length: Int,
        volume: Double
    ) {
        // Each chunk reports its volume; once EvalConfigManager judges it past the configured
        // limit, stop runs, and in FILE mode that starts scoring.
        mEvalListener.onVolumeChanged(volume.toFloat())
        if (EvalConfigManager.getInstance().isVolumeOver(volume)) {
            stop()
        }
    }

    // 停止录音并评测 --- 录音模式
    private fun stopAfterFeedingFile() {
        // The file is read before the 100 ms pause, which only delays writeAudio after
        // startEvaluating.
        val buffer: ByteArray? = MediaUtils.readFileBytes(audioPath)
        Thread.sleep(100)
        buffer?.let {
            evaluator.writeAudio(it, 0, it.size)
        }
        // stopEvaluating runs even when the buffer is null and nothing was written.
        evaluator.stopEvaluating()
    }

    // 文件评测
    private fun feedAudioAndStop(path: String) {
        // Same order as stopAfterFeedingFile: read, pause 100 ms, write, then stop.
        val buffer: ByteArray? = MediaUtils.readFileBytes(path)
        Thread.sleep(100)
        buffer?.let {
            evaluator.writeAudio(it, 0, it.size)
        }
        evaluator.stopEvaluating()
    }

    // 评测结果及状态回调
    // 结束后的处理

    /**
     * @param result:引擎返回的评测结果
     * @param error:评测错误信息
     */
    fun onEvalFinished(result: EvaluatorResult? = null, error: SpeechError? = null) {

        // onError raises autoFailCount before calling here, so a failing AUTO stream take is
        // already reported as FILE.
        var mRecordMode: RecordMode = RecordMode.STREAM
        when (config?.audioSourceType) {
            RecordMode.STREAM -> {
                // 默认 stream 模式，不处理录音数据
            }
            RecordMode.FILE -> {
                mRecordMode = RecordMode.FILE
            }
            RecordMode.AUTO -> {
                // 已有评测失败，切换为 file 模式
                mRecordMode = if (autoFailCount >= 1) {
                    RecordMode.FILE
                } else {
                    // 默认，使用 STREAM 模式
                    RecordMode.STREAM
                }
            }
            else -> {
                // do nothing
            }
        }

        // FILE mode is skipped here because stopRecording would call evaluateRecordedFile, which
        // starts a new evaluation whose finish lands back in this method.
        // A take that ended without a stop of its own (voice end or an error) counts from now.
        val lastStopTime = if (stopTime >= startTime) stopTime else System.currentTimeMillis()
        // Non-FILE takes call stop to close the SDK session; with a null config this reaches
        // evaluator.stopEvaluating.
        if (mRecordMode != RecordMode.FILE) {
            stop()
        }

        // 自动模式计数处理
        if (config?.audioSourceType == RecordMode.AUTO) {
            // A null or empty path and a missing WAV each add one, so one failed take can raise
            // the count twice together with onError's increment.
            if (TextUtils.isEmpty(audioPath)) {
                autoFailCount++
            }

            audioPath?.let {
                if (!File(it).exists()) {
                    autoFailCount++
                }
            }
        }

        // On the error path result is null; when the parsed bean is null, overallScore stays 0 and
        // rawJson is not set.
        val bean: Result? = ResultParser().parse(result?.getResultString())
        val seResult = SEResult()
        seResult.engineType = engineType
        seResult.engineMode = engineMode
        seResult.evalType = evalType

        // Both version fields take the same value.
        seResult.coreVersion = VersionInfo.getVersion()
        seResult.coreResVersion = VersionInfo.getVersion()

        // integrityScore is fixed at 100 and accuracyScore at 0, whatever the result.
        seResult.integrityScore = 100
        var mOverallScore = 0
        bean?.let {
            // total_score is scaled by 20 and truncated: 4.37 gives 87.4, stored as 87.
            mOverallScore = (it.total_score * 20).toInt()
            seResult.rawJson = Gson().toJson(it)
        }

        seResult.overallScore = mOverallScore
        seResult.myOverallScore = mOverallScore
        seResult.myOverallScoreWithoutWeight = mOverallScore

        seResult.audioPath = audioPath
        seResult.accuracyScore = 0
        // Start 1000 and result 3800 give a waveTime of 2800, so it includes evaluation time, not
        // just audio length.
        seResult.waveTime = (System.currentTimeMillis() - startTime).toInt()
        seResult.sysTime = 0
        seResult.evalText = evalText
        error?.let {
            seResult.errorCode = it.errorCode
            seResult.errorMsg = it.errorDescription
        }
        seResult.language = language
        seResult.audioSourceType = mRecordMode
        // With a stop at 3000 and a result at 3800 this is 800; without a stop for this take,
        // lastStopTime is roughly now and this is about 0.
        seResult.evalTime = (System.currentTimeMillis() - lastStopTime).toInt()

        evalListener.onResult(seResult)

        // reset runs only after onResult returns, so the listener still sees audioPath and config.
        reset()
    }

    companion object {
        const val VERSION = 1
        /**
         * SYNCHRONIZED builds exactly one engine on the first getInstance, and the SDK utility is
         * created at that moment.
         */
        private val lazyInstance: Lazy<IflytekEngine> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance(): SpeechEvaluator2 {
            return lazyInstance.value
        }

        private fun createInstance(): IflytekEngine {
            return IflytekEngine()
        }
    }
}
