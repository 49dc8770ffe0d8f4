package com.zenritec.sdk.lib.widget.view

import android.content.Context
import android.text.Editable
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

    init {
        orientation = HORIZONTAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener?.onTextChanged(s?.toString() ?: "")
            }
        })
    }

    /** The text typed, trimmed of surrounding blanks. */
    val text: String
        get() = editText?.text?.toString()?.trim() ?: ""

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
}
