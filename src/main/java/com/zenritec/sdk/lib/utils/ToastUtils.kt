package com.zenritec.sdk.lib.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.zenritec.sdk.lib.model.FailMessage

/**
 * Short toasts over the app, shown on the main thread whatever thread asks.
 */
object ToastUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getApp(), text, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(AppUtils.getApp(), text, Toast.LENGTH_SHORT).show() }
        }
    }

    /** The failure as showFailMessage shows it. */
    @JvmStatic
    fun show(failMessage: FailMessage?) = showFailMessage(failMessage)

    fun show(@StringRes resId: Int) {
        show(AppUtils.getApp().getString(resId))
    }

    /**
     * The failure's message followed by its code, e.g. "message(100006)".
     */
    fun showFailMessage(failMessage: FailMessage?) {
        if (failMessage == null) {
            return
        }
        show(failMessage.message + String.format("(%d)", failMessage.code))
    }
}
