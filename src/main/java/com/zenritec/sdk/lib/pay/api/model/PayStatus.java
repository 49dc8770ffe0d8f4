package com.zenritec.sdk.lib.pay.api.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The steps of a payment reported to the pay log (52 self-check failed, 55 no answer, ...). */
public final class PayStatus {
    private PayStatus() {
    }

    @IntDef({52, 53, 55, 60, 61, 62, 63, 65, 66, 67, 68})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Step {
    }
}
