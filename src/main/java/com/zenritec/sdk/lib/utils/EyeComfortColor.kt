package com.zenritec.sdk.lib.utils

import android.graphics.Color

/**
 * The tint of the eye-comfort mask: a translucent warm amber that cuts blue light.
 */
object EyeComfortColor {

    fun color(): Int = Color.argb(0x33, 0xFF, 0xB4, 0x00)
}
