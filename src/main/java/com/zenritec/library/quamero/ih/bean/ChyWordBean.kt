/*
 * Pairs a word with its encoded form; reading either before assignment throws.
 */
package com.zenritec.library.quamero.ih.bean

import androidx.annotation.Keep

@Keep
class ChyWordBean {
    lateinit var word: String
    lateinit var encodeWord: String
}
