package ui

import android.content.Context
import android.widget.EditText

/**
 * Sets a password field's hint. The callback, where given, hears the hint's length, so a screen
 * can tell how much of it fits.
 */
object EditTextHelper {
    interface HintCallback {
        fun onCountChanged(count: Int)
    }

    @JvmStatic
    fun applyHint(context: Context, editText: EditText, hint: String, callback: HintCallback?) {
        editText.hint = hint
        callback?.onCountChanged(hint.length)
    }

    /** Same as applyHint. */
    @JvmStatic
    fun setHint(context: Context, editText: EditText, hint: String, callback: HintCallback?) =
        applyHint(context, editText, hint, callback)
}
