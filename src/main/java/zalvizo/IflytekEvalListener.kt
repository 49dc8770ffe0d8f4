/*
 * Forwards iFlytek evaluator callbacks: start and volume events go straight to the app's listener,
 * while an error or the final result ends the take through IflytekEngine.onEvalFinished.
 */
package zalvizo

import android.os.Bundle
import app.speech3.RecordEvalListener
import app.speech4.RecordMode
import com.iflytek.cloud.EvaluatorListener
import com.iflytek.cloud.EvaluatorResult
import com.iflytek.cloud.SpeechError

// 实现讯飞评测监听，将评测结果返回给应用
class IflytekEvalListener(
    private val listener: RecordEvalListener,
    private val engine: IflytekEngine
) : EvaluatorListener {

    override fun onBeginOfSpeech() {
        // 开始录音回调
        listener.onRecordStart()
    }

    override fun onEndOfSpeech() {
    }

    /**
     * AUTO failures are counted before onEvalFinished, so that call already reports the take as
     * FILE.
     */
    override fun onError(error: SpeechError?) {
        if (engine.config?.audioSourceType == RecordMode.AUTO) {
            engine.autoFailCount += 1
        }
        engine.onEvalFinished(error = error)
    }

    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
    }

    /**
     * Partial results are ignored, and only the last non-null one is scored.
     */
    override fun onResult(result: EvaluatorResult?, isLast: Boolean) {
        if (isLast && result != null) {
            // 评测结束，返回结果数据
            engine.onEvalFinished(result)
        }
    }

    override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        listener.onVolumeChanged(volume.toFloat())
    }
}
