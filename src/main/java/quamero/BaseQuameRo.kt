/*
 * Defines the shared lifecycle of an evaluation engine: subclasses supply engine setup, model
 * loading and evaluation, and init reports readiness through a BooleanCallback. If modelLoaded is
 * already true, init posts true with ThreadManager.post. Otherwise initInBackground runs through
 * ThreadManager.postBackgroundAction: it calls prepareEngine, copies assets from modelAssetPath to
 * modelDstPath, then calls loadModel, and posts the outcome. modelAssetPath and modelDstPath must
 * be set before that background init. startEval stores seConfig and evalType before each evalText
 * call.
 */
package quamero

import android.content.Context
import callback.BooleanCallback as InitCallback
import app.speech4.SelectMode
import app.speech4.QuameRoType
import com.zenritec.library.quamero.bean.SEConfig
import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.AssetCopyUtils
import com.zenritec.sdk.lib.utils.ThreadManager

abstract class BaseQuameRo {
    var context: Context = AppUtils.getApp()
    var evalType: QuameRoType? = null
    lateinit var seConfig: SEConfig
    /**
     * Written only inside this class, from loadModel's result; once true, init skips the
     * background work entirely.
     */
    var modelLoaded = false
        private set
    /**
     * Remembers a successful copy so a repeated init does not copy again; after a failed copy it
     * stays false and the copy is retried.
     */
    var assetsCopied = false
    lateinit var modelAssetPath: String
    lateinit var modelDstPath: String

    /**
     * Defaults to Single; subclasses may override it.
     */
    open val workMode: SelectMode
        get() = SelectMode.Single

    abstract fun getResult(): SEResult

    /**
     * 引擎是否初始化
     */
    abstract fun isEngineReady(): Boolean

    /**
     * 评测是否正在进行中
     */
    abstract fun isEvalRunning(): Boolean

    /**
     * 是否返回评测最终结果
     */
    abstract fun isEvalFinished(): Boolean

    /**
     * 获取引擎名字
     */
    abstract fun getEngineName(): String

    /**
     * 获取原始的评测结果字符串
     */
    abstract fun getResultText(): String

    /**
     * 加载模型
     */
    abstract fun loadModel(path: String): Boolean

    /**
     * 初始化评测引擎
     */
    abstract fun prepareEngine()

    /**
     * 开始评测.
     */
    abstract fun evalText(evalStr: String): Boolean

    /**
     * 开始流式评测
     *
     * @param data   pcm音频数据，int类型
     * @param length 音频数据长度
     * @return 本次调用是否成功
     */
    abstract fun evalPcm(data: IntArray, length: Int): Boolean

    /**
     * 开始初始化评测引擎, 加载模型.
     *
     * @param initCallback 初始化回调
     */
    fun init(initCallback: InitCallback) {
        if (modelLoaded) {
            ThreadManager.post {
                invokeInitSuccess(initCallback)
            }
        } else {
            ThreadManager.postBackgroundAction {
                initInBackground(this, initCallback)
            }
        }
    }

    /**
     * 执行评测的方法, 由外部调用
     *
     * @param evalStr        评测文本
     * @param evalType       评测类型
     * @param seConfig       配置
     */
    fun startEval(evalStr: String, evalType: QuameRoType, seConfig: SEConfig): Boolean {
        // Stored before evalText runs so the subclass can read the current config and type during
        // evaluation.
        this.seConfig = seConfig
        this.evalType = evalType
        return evalText(evalStr)
    }

    companion object {
        private fun invokeInitSuccess(initCallback: InitCallback) {
            initCallback.onResult(true)
        }

        private fun notifyModelLoaded(initCallback: InitCallback, engine: BaseQuameRo) {
            initCallback.onResult(engine.modelLoaded)
        }

        private fun notifyInitFailure(initCallback: InitCallback) {
            initCallback.onResult(false)
        }

        /**
         * prepareEngine runs on every background init, even when the assets were already copied;
         * loadModel runs only after a successful copy.
         */
        private fun initInBackground(engine: BaseQuameRo, initCallback: InitCallback) {
            // 初始化引擎
            engine.prepareEngine()
            // 复制assets资源
            if (!engine.assetsCopied) {
                engine.assetsCopied = AssetCopyUtils.copyAssets(
                    engine.context, engine.modelAssetPath,
                    engine.modelDstPath
                )
            }
            if (engine.assetsCopied) {
                // If loadModel returns false, notifyModelLoaded later passes false to the
                // callback.
                engine.modelLoaded = engine.loadModel(engine.modelDstPath)
                ThreadManager.post {
                    notifyModelLoaded(initCallback, engine)
                }
            } else {
                ThreadManager.post {
                    notifyInitFailure(initCallback)
                }
            }
        }
    }
}
