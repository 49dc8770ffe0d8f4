package com.zenritec.library.quamero.bean

import androidx.annotation.Keep

/**
 * 评测音素
 */
@Keep
data class SEPhoneme(var text: String, var score: Int)
