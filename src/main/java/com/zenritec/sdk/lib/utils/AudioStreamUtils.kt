package com.zenritec.sdk.lib.utils

import android.content.Context
import android.media.AudioManager

/**
 * Audio stream checks.
 */
object AudioStreamUtils {

    /**
     * True when the stream (an AudioManager.STREAM_* type) is audible, i.e. its volume is above 0.
     */
    @JvmStatic
    fun check(streamType: Int): Boolean {
        val audioManager = AppUtils.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(streamType) > 0
    }
}
