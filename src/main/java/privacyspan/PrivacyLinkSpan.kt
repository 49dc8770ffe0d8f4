package privacyspan

import android.app.Activity
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zenritec.sdk.module.privacy.PrivacyComponent

/**
 * A link in privacy text: a tap opens url as a web page titled title.
 */
class PrivacyLinkSpan(
    private val activity: Activity,
    private val url: String,
    private val title: String,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        PrivacyComponent.getInstance().openWebPage(activity, title, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.rgb(77, 161, 255)
        ds.isUnderlineText = false
    }
}
