package com.zenritec.library.quamero.bean

import androidx.annotation.Keep

/**
 * 评测词实体类
 */
@Keep
data class SEWord(var text: String, var score: Int, var phonemes: List<SEPhoneme>?)
