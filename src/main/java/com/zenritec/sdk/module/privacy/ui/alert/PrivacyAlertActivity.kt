/*
 * Subclasses supply the title, the text, the language choice and the two answers, and onCreate
 * wires them into one shared layout. Each button runs its answer before finishing. Back presses
 * and taps outside are ignored. So the alert is only closed by answering, unless it is finished
 * some other way. The legal links get their addresses from PrivacyComponent, which is passed
 * isEnglish().
 */
package com.zenritec.sdk.module.privacy.ui.alert

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenritec.sdk.module.privacy.PrivacyComponent
import com.zenritec.sdk.module.privacy.R
import privacyspan.PrivacyLinkSpan

/**
 * Base of the privacy alerts: a title, a text whose 《用户服务协议》 and 《隐私政策》 open those pages,
 * and agree / disagree buttons. The alert closes only through the buttons.
 */
abstract class PrivacyAlertActivity : AppCompatActivity() {

    abstract fun getTitleText(): String

    abstract fun getContentText(): String

    /**
     * Passed to the legal page addresses; null uses the SDK's language.
     */
    open fun isEnglish(): Boolean? = null

    abstract fun onAgree()

    abstract fun onDisagree()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zenritec_sdk_privacy_dialog_login_privacy_text)
        setFinishOnTouchOutside(false)
        findViewById<TextView>(R.id.privacy_title_text)!!.text = getTitleText()
        val contentView = findViewById<TextView>(R.id.privacy_tv_content)!!
        contentView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight, so tapping a link leaves no coloured block behind it.
        contentView.highlightColor = 0
        contentView.text = linkLegalPages(getContentText())
        findViewById<View>(R.id.privacy_button_positive)!!.setOnClickListener {
            onAgree()
            finish()
        }
        findViewById<View>(R.id.privacy_button_negative)!!.setOnClickListener {
            onDisagree()
            finish()
        }
    }

    override fun onBackPressed() {
        // Only the buttons answer the alert.
    }

    private fun linkLegalPages(content: String): SpannableString {
        val spannable = SpannableString(content)
        val component = PrivacyComponent.getInstance()
        // Each occurrence of each keyword becomes a link. The keywords come from string resources,
        // so a translated text is only linked where it contains the same wording.
        link(spannable, getString(R.string.ih_privacy_one_privacy), component.getRegistrationAgreementUrl(isEnglish()))
        link(spannable, getString(R.string.ih_privacy_two_privacy), component.getPrivacyUrl(isEnglish()))
        return spannable
    }

    private fun link(spannable: SpannableString, keyword: String, url: String) {
        var start = 0
        while (true) {
            val index = spannable.indexOf(keyword, start)
            if (index < 0) {
                return
            }
            // The search resumes after the match, so matches never overlap. For a six-character
            // keyword found at 10, the span covers 10 to 16 and the next search starts at 16.
            start = index + keyword.length
            spannable.setSpan(PrivacyLinkSpan(this, url, keyword), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
