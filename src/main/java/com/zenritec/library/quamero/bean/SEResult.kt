package com.zenritec.library.quamero.bean

import androidx.annotation.Keep
import app.speech4.EngineMode
import app.speech4.Language
import app.speech4.RecordMode
import app.speech4.SeEngineType
import app.speech4.SeResultTip
import app.speech4.SelectMode
import app.speech4.QuameRoType

/**
 * 评测结果实体类型
 */
@Keep
class SEResult {
    /**
     * 综合得分
     */
    var overallScore: Int = 0

    /**
     * 综合得分（无权重）
     */
    var myOverallScoreWithoutWeight: Int = 0

    /**
     * 评测的总分
     */
    var myOverallScore: Int = 0

    /**
     * 发音准确度
     */
    var accuracyScore: Int = 0

    /**
     * 完整度
     */
    var integrityScore: Int = 0

    /**
     * 是否是最终结果，true/false
     */
    var isFinalRes: Boolean = true

    /**
     * 评测词语得分列表
     */
    var words: List<SEWord>? = null

    /**
     * 评测类型
     */
    var evalType: QuameRoType? = null

    /**
     * 原始JSON串
     */
    var rawJson: String? = null

    /**
     * 评测参数
     */
    var engineType: SeEngineType? = null
    /**
     * These belong to the 评测参数 group above. language and engineMode stay null until set, while
     * evalModel is never null and starts as Single.
     */
    var language: Language? = null
    var engineMode: EngineMode? = null
    var evalModel: SelectMode = SelectMode.Single

    /**
     * 基础评测词
     */
    var evalText: String = ""

    /**
     * 核心资源版本号（核心编号）
     */
    var coreResVersion: String? = null

    /**
     * 核心版本号
     */
    var coreVersion: String? = null

    /**
     * 系统时间
     */
    var sysTime: Int = 0

    /**
     * 评测时间
     */
    var evalTime: Int = 0

    /**
     * 录音时间
     */
    var waveTime: Int = 0

    /**
     * 评测词条数
     */
    var expectedNum: Int = 0

    /**
     * 评测命中数
     */
    var correctPassedNum: Int = 0

    /**
     * 错误码
     */
    var errorCode: Int = 0

    /** The evaluation's token: names its upload; the proxy fills it with the recording start time when unset. */
    var tokenId: String? = null

    /**
     * 可播放的音频地址
     */
    var audioPath: String? = null

    /**
     * 提示类型
     */
    var tipId: SeResultTip = SeResultTip.SEResultTipIdOK

    /**
     * 调试的数据信息
     */
    var log: String = ""

    /**
     * 是否通过
     */
    var isPass: Boolean = true
    /**
     * Defaults describe a final, passing result: isPass and isFinalRes true, errorCode 0, tipId
     * OK, errorMsg empty. A failure must overwrite these fields, or it reads as a success.
     */
    var errorMsg: String = ""

    /**
     * 音频源，默认 STREAM
     */
    var audioSourceType: RecordMode = RecordMode.STREAM
}
