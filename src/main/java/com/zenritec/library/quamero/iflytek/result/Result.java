package com.zenritec.library.quamero.iflytek.result;

import androidx.annotation.Keep;

/** The iFlytek evaluator's result: its total score (0..5). */
@Keep
public class Result {
    public float total_score;
}
