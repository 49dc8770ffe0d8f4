/*
 * A clickable span that forwards clicks to its listener and draws without an underline. Unless
 * color is null, it uses that color, which defaults to rgb(77, 161, 255).
 */
package ui.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.listener.SpanClickListener

/**
 * 点击链接
 */
class LinkSpan(
        var color: Int? = Color.rgb(77, 161, 255),
        var listener: SpanClickListener? = null
) : ClickableSpan() {

    override fun onClick(widget: View) {
        listener?.onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // 取消链接的下划线
        ds.isUnderlineText = false

        // A null color leaves whatever color super.updateDrawState set.
        color?.let {
            ds.color = it
        }
    }

}
