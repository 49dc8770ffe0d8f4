package com.zenritec.library.quamero.iflytek.result.entity;

import androidx.annotation.Keep;

/** A syllable of a word in the iFlytek evaluator's result; nothing reads its parts. */
@Keep
public class Syll {
}
