/*
 * Word with a float score and an optional list of per-phoneme results.
 */
package com.zenritec.library.quamero.ih.bean

import androidx.annotation.Keep

@Keep
data class IHWord(var word: String, var score: Float, var phonemes: List<IHPhoneme>?)
