package updater

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * Sets a label of the update prompt: its text, in the typeface style given (Typeface.NORMAL,
 * BOLD, ...).
 */
object ViewStyler {

    fun style(context: Context, view: TextView, style: Int, text: String) {
        view.text = text
        view.setTypeface(view.typeface, style)
    }
}
