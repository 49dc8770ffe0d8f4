/*
 * Runs a sixty-second CountDownTimer in one-second steps while the view stays disabled. The
 * listener gets the remaining whole seconds on each tick and onComplete at the end. Finishing does
 * not re-enable the view; the caller does that through reset. start always cancels any earlier
 * timer first.
 */
package com.zenritec.sdk.module.account.mobile.view.button

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "resend code" button: start() disables it for SECONDS seconds, telling the listener each
 * second left (onTick) and the end (onComplete); reset() enables it again.
 */
class CountdownButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface CountdownListener {
        fun onTick(millisecond: Long)
        fun onComplete()
    }

    private var listener: CountdownListener? = null
    private var timer: CountDownTimer? = null

    fun setCountDownListener(listener: CountdownListener?) {
        this.listener = listener
    }

    fun start() {
        // The old timer is stopped so that two countdowns never tick into the same listener.
        cancel()
        isEnabled = false
        timer = object : CountDownTimer(SECONDS * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 59,400 ms gives (59400 + 999) / 1000 = 60, and 400
                // ms gives 1, so onTick never reports 0.
                listener?.onTick((millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                timer = null
                listener?.onComplete()
            }
        }.start()
    }

    /**
     * Only re-enables the view; a running timer keeps ticking unless cancel is called.
     */
    fun reset() {
        isEnabled = true
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    companion object {
        const val SECONDS = 60L
    }
}
