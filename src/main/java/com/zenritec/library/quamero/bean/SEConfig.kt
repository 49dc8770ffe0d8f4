/*
 * Mutable settings holder for a speech evaluation: strategyPattern starts at 1, audioSourceType at
 * STREAM, both flags off, the other numbers at 0, and wordWeight null until set.
 */
package com.zenritec.library.quamero.bean

import androidx.annotation.Keep
import app.speech4.RecordMode

@Keep
class SEConfig {
    /**
     * 策略模式，默认是 1
     */
    var strategyPattern: Int = 1

    /**
     * 评测时间
     */
    var maxEvalTime: Int = 0

    /**
     * 句尾静音时间
     */
    var vadEos: Int = 0

    /**
     * 音频开始时间
     */
    var vadBos = 0

    /**
     * 最短时间
     */
    var minTime: Int = 0

    /**
     * 是否保存音频,默认不保存
     */
    var isReserveAudio: Boolean = false

    /**
     * 简单度
     */
    var simplicity: Int = 0

    /**
     * 期望词数
     */
    var expectedNum: Int = 0

    /**
     * 静音检测，默认不开启
     */
    var vadEnable = false

    /**
     * 音频源，默认 STREAM
     */
    var audioSourceType: RecordMode = RecordMode.STREAM

    /**
     * 网络超时时间
     */
    var netTimeout: Int = 0

    /**
     * 词语权重
     */
    var wordWeight: Map<String, Double>? = null
}
