package ui

import android.content.Context
import android.widget.EditText
import hint.HintAutoSizer

/**
 * Sets a field's hint. The callback, where given, hears the hint's size level: the text size (px)
 * at which the hint fits the field's width, so a screen can show two fields' hints at one size.
 */
object EditTextHelper {
    interface HintCallback {
        fun onCountChanged(count: Int)
    }

    @JvmStatic
    fun applyHint(context: Context, editText: EditText, hint: String, callback: HintCallback?) {
        editText.hint = hint
        callback?.onCountChanged(fittingSize(context, editText, hint))
    }

    /** Same as applyHint. */
    @JvmStatic
    fun setHint(context: Context, editText: EditText, hint: String, callback: HintCallback?) =
        applyHint(context, editText, hint, callback)

    /** Same as applyHint. */
    @JvmStatic
    fun bindHint(context: Context, editText: EditText, hint: String, callback: HintCallback?) =
        applyHint(context, editText, hint, callback)

    /** Same as applyHint. */
    @JvmStatic
    fun setupHint(context: Context, editText: EditText, hint: String, callback: HintCallback?) =
        applyHint(context, editText, hint, callback)

    /** Same as applyHint. */
    @JvmStatic
    fun measureHint(context: Context, editText: EditText, hint: String, callback: HintCallback?) =
        applyHint(context, editText, hint, callback)

    /** Shows the hint at the given size level (from a callback). */
    @JvmStatic
    fun updateHint(editText: EditText, hint: String, level: Int) {
        HintAutoSizer.autoSize(editText, hint, level)
    }

    /** The field's text size, shrunk 1sp at a time until the hint fits its width (if laid out). */
    private fun fittingSize(context: Context, editText: EditText, hint: String): Int {
        val step = Math.max(1f, context.resources.displayMetrics.scaledDensity)
        val paint = android.graphics.Paint(editText.paint)
        var size = editText.textSize
        val width = editText.width - editText.paddingLeft - editText.paddingRight
        while (width > 0 && size > step && paint.apply { textSize = size }.measureText(hint) > width) {
            size -= step
        }
        return size.toInt()
    }
}
