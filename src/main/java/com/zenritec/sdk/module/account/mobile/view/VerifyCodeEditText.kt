/*
 * Wraps one numeric EditText limited to CODE_LENGTH digits and watches it after each change. The
 * complete flag makes onInput fire each time the text reaches full length, and makes onClear fire
 * once when a full code is first shortened. Callers set the listener and use refresh, restoreFocus
 * and showKeyboard to reset or focus the field.
 */
package com.zenritec.sdk.module.account.mobile.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

/**
 * The verification code input: a digit field of CODE_LENGTH places. A full code is handed to the
 * listener's onInput; deleting from a full code calls onClear.
 */
class VerifyCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface VerifyCodeInputListener {
        fun onInput(code: String?)
        fun onClear()
    }

    val editText: EditText = EditText(context)
    private var listener: VerifyCodeInputListener? = null
    /**
     * True after a full code was reported; it makes onClear fire only on the first drop below
     * CODE_LENGTH.
     */
    private var complete = false

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter caps input at CODE_LENGTH, so a longer paste is cut to six digits.
        editText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // For example, typing five digits reports nothing, and the sixth calls
                // onInput("123456"). Deleting one then calls onClear, and typing it again calls
                // onInput again.
                if (code.length == CODE_LENGTH) {
                    complete = true
                    listener?.onInput(code)
                } else if (complete) {
                    complete = false
                    listener?.onClear()
                }
            }
        })
    }

    fun setInputListener(listener: VerifyCodeInputListener?) {
        this.listener = listener
    }

    /** Empties the field for a new code. */
    fun refresh() {
        // Clearing a full code goes through the watcher, so the listener also gets onClear.
        editText.setText("")
    }

    fun restoreFocus() {
        editText.requestFocus()
    }

    fun showKeyboard() {
        restoreFocus()
        // The service is cast as nullable, so a missing input manager just skips showing the
        // keyboard.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, 0)
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
