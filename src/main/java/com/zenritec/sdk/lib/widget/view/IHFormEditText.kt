package com.zenritec.sdk.lib.widget.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A form field of the login screens: an input with room for views at its end (e.g. a password
 * eye); each change of the text goes to the TextChangeListener.
 */
class IHFormEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface TextChangeListener {
        fun onTextChanged(text: String)
    }

    val editText: EditText? = EditText(context)
    private var listener: TextChangeListener? = null

    /**
     * A mobile number field (android:inputType="phone") shows the number in groups of 3-4-4 digits
     * ("138 0000 0000", 13 characters for 11 digits); text gives the digits alone.
     */
    private val phone: Boolean = ((attrs?.getAttributeIntValue(ANDROID_NS, "inputType", 0) ?: 0) and
            InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE

    init {
        orientation = HORIZONTAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        if (phone) {
            editText?.inputType = InputType.TYPE_CLASS_PHONE
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (phone && s != null) {
                    val grouped = groupMobile(s.toString())
                    if (grouped != s.toString()) {
                        // The change comes back to this watcher, which then tells the listener.
                        s.replace(0, s.length, grouped)
                        return
                    }
                }
                listener?.onTextChanged(s?.toString() ?: "")
            }
        })
    }

    /** The text typed, trimmed of surrounding blanks. */
    val text: String
        get() = (editText?.text?.toString()?.trim() ?: "").let { if (phone) it.replace(" ", "") else it }

    fun setText(text: String?) {
        editText?.setText(text)
    }

    var inputTextSize: Float
        get() = editText?.textSize ?: 0f
        set(value) {
            editText?.textSize = value
        }

    fun setTextChangeListener(listener: TextChangeListener?) {
        this.listener = listener
    }

    /** Adds a view at the field's end (e.g. a password eye). */
    fun addRightView(view: View) {
        addView(view)
    }

    fun addEndView(view: View) = addRightView(view)

    private fun groupMobile(text: String): String {
        val digits = text.filter { it.isDigit() }.take(MOBILE_DIGITS)
        return when {
            digits.length <= 3 -> digits
            digits.length <= 7 -> digits.substring(0, 3) + " " + digits.substring(3)
            else -> digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7)
        }
    }

    fun addTrailingView(view: View) = addRightView(view)

    /** Tells the listener the text again, so what depends on it (a button's state) follows it. */
    fun refresh() {
        listener?.onTextChanged(text)
    }

    /** The page came back to the front: same as refresh. */
    fun onHostResume() = refresh()

    fun requestEditFocus() = requestInputFocus()

    fun requestInputFocus() {
        editText?.requestFocus()
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
        const val MOBILE_DIGITS = 11
    }
}
