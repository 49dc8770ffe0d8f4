package com.zenritec.sdk.lib.pay.api.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The steps of a payment that the pay channels report (PayLogger): 52 the channel refused the
 * prepared order, 53 the channel was started, 55 no answer came back, 60 paid, 61 failed,
 * 62 cancelled, 63 and 65-68 the store purchase steps.
 */
public final class PayStatus {

    @IntDef({52, 53, 55, 60, 61, 62, 63, 65, 66, 67, 68})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Step {
    }

    private PayStatus() {
    }
}
