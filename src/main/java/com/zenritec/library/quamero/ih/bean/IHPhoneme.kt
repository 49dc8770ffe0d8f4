/*
 * Mutable value holding one phoneme and its float score, compared by both fields.
 */
package com.zenritec.library.quamero.ih.bean

import androidx.annotation.Keep

@Keep
data class IHPhoneme(var phoneme: String, var score: Float)
