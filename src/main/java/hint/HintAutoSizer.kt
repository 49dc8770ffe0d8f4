package hint

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText

/** Shows a field's hint at the given pixel size (the size at which it fits), leaving typed text's size alone. */
object HintAutoSizer {
    @JvmStatic
    fun autoSize(editText: EditText, hint: String, textSizePx: Int) {
        val sized = SpannableString(hint)
        sized.setSpan(AbsoluteSizeSpan(textSizePx, false), 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = sized
    }
}
