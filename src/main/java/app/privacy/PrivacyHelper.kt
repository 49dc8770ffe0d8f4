/*
 * Opens the privacy activity once and builds the consent text with up to three clickable spans:
 * the operator agreement, the privacy policy and the terms. Each click opens a web page titled
 * with the link text and reports index 0, 1 or 2 to SimReporter, together with isImmediately. The
 * policy and terms URLs come from the "privacy/service/message" route when it answers with code 0;
 * otherwise they stay empty strings. The operator span is added only when both the operator name
 * and its URL are known.
 */
package app.privacy

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import app.listener.ClickListener
import app.router.params.RouteParams
import app.router2.Router
import com.zenritec.sdk.lib.sim.R
import com.zenritec.sdk.lib.sim.bean.IHSimPhoneInfo
import com.zenritec.sdk.lib.sim.ui.privacy.IHSimPrivacyActivity
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig
import simcallback.PrivacyCallback
import simlogin.SimLoginManager
import ui.span.LinkSpan
import webview.WebViewProvider

object PrivacyHelper {

    /**
     * Set by show and not cleared in this file, so once it is true every later show call returns
     * at once.
     */
    var shown = false
    /**
     * Read once, when the object is first initialized; it is not reassigned here.
     */
    private var phoneInfo: IHSimPhoneInfo? = SimLoginManager.getInstance().getPhoneInfo()
    var callback: PrivacyCallback? = null

    fun show(activity: Activity, callback: PrivacyCallback) {
        if (shown) return
        shown = true
        // The callback is kept on this object rather than passed in the intent.
        this.callback = callback
        activity.startActivity(Intent(activity, IHSimPrivacyActivity::class.java))
    }

    fun buildPrivacyText(
        activity: Activity,
        linkColor: Int? = Color.rgb(77, 161, 255),
        isImmediately: Boolean = false
    ): SpannableString {
        // May be null; it is still passed as a format argument, but then no operator span is added
        // below.
        val operatorName = phoneInfo?.protocolName
        val str = activity.resources.getString(R.string.zenritec_sdk_lib_sim_login_privacy_content, operatorName, DeviceUtils2.getAppName())
        val spanString = SpannableString(str)

        val operatorUrl = phoneInfo?.protocolUrl
        if (operatorName != null && operatorUrl != null) {
            // Only the first occurrence of the operator name in the formatted text gets the link.
            val start = str.indexOf(operatorName)
            spanString.setSpan(
                LinkSpan(linkColor, AgreementClick(activity, operatorUrl, operatorName, isImmediately)),
                start,
                start + operatorName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val policyText = activity.getString(R.string.zenritec_sdk_lib_sim_login_zenritec_one_privacy)
        val policyStart = str.indexOf(policyText)
        var policyUrl = ""
        var termsUrl = ""
        val privacyMessage = Router.resolveRoute("privacy/service/message")
        // Any code other than 0 leaves both URLs empty, yet the policy and terms spans are still
        // attached.
        if (privacyMessage.code == 0) {
            // Missing data or a missing key also yields an empty string.
            policyUrl = privacyMessage.data?.getString("privacyURL", "") ?: ""
            termsUrl = privacyMessage.data?.getString("termsURL", "") ?: ""
        }
        spanString.setSpan(
            LinkSpan(linkColor, PrivacyPolicyClick(activity, policyUrl, policyText, isImmediately)),
            policyStart,
            policyStart + policyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val termsText = activity.getString(R.string.zenritec_sdk_lib_sim_login_zenritec_two_privacy)
        val termsStart = str.indexOf(termsText)
        spanString.setSpan(
            LinkSpan(linkColor, ThirdPartyClick(activity, termsUrl, termsText, isImmediately)),
            termsStart,
            termsStart + termsText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spanString
    }

    /**
     * The three click classes differ only in the index they report: 0 here, 1 for the policy, 2
     * for the terms.
     */
    class AgreementClick(
        private val activity: Activity,
        private val url: String,
        private val title: String,
        private val isImmediately: Boolean
    ) : ClickListener {
        override fun onClick() {
            openWebPage(activity, url, title)
            SimReporter.reportPrivacyIndexClick(0, isImmediately)
        }
    }

    class PrivacyPolicyClick(
        private val activity: Activity,
        private val url: String,
        private val title: String,
        private val isImmediately: Boolean
    ) : ClickListener {
        override fun onClick() {
            openWebPage(activity, url, title)
            SimReporter.reportPrivacyIndexClick(1, isImmediately)
        }
    }

    class ThirdPartyClick(
        private val activity: Activity,
        private val url: String,
        private val title: String,
        private val isImmediately: Boolean
    ) : ClickListener {
        override fun onClick() {
            openWebPage(activity, url, title)
            SimReporter.reportPrivacyIndexClick(2, isImmediately)
        }
    }

    fun openWebPage(activity: Activity, url: String, title: String) {
        // Holds whatever orientation constant the configuration reports, not only landscape, and
        // passes it on to the web view.
        val horizontal = activity.resources.configuration.orientation
        val webViewService = WebViewProvider.getInstance()
        // The link text becomes the title bar title of the opened page.
        val config = RouteParams.Builder().setOrientation(horizontal).setMode(1).setTitleBarConfig(IHWebViewTitleBarConfig.Builder().setTitle(title).build()).build()
        webViewService.openWebView(activity, url, config, null)
    }
}
