package com.zenritec.sdk.module.benefit.utils

import app.benefit.BenefitComponent

/** The benefit type as the game knows it: 1 an app's benefit, 2 a code (coupon), 0 none. */
object IHCollectBenefitType {
    const val NONE = 0
    const val APP = 1
    const val CODE = 2

    @JvmStatic
    fun toCollectType(benefitType: Int): Int = when (benefitType) {
        BenefitComponent.getBenefitTypeFromKeys() -> APP
        0 -> NONE
        else -> CODE
    }
}
