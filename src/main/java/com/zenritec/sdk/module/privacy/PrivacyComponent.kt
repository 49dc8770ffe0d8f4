/*
 * Keeps the SDK's privacy-consent state in one process-wide singleton and sends consent checks to
 * the network, local preferences, a content provider and the consent screens. After initialize
 * stores a Context, refresh picks a path. For a bound account it asks the server for the user's
 * agreed version and status. Otherwise it fetches the current policy version and compares it with
 * the version stored under the user token in the sp_confirm_privacy preferences. Either path ends
 * in dismissDialog, which launches the privacy description screen when canShowPrivacyDialog allows
 * it. A separate data-sharing agreement status for channel "9" accounts is kept in a content
 * provider and copied into PrivacySettings, and the URL getters return a fixed address per edition
 * or build one from an IHUrl.
 */
package com.zenritec.sdk.module.privacy

import account.AccountComponent
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import callback.FailableCallback
import com.zenritec.sdk.lib.account.model.IHAccountBean
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.thirdapi.channel.IHChannelType
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.WebLauncher
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.module.privacy.model.HWUserAgreeStatus
import com.zenritec.sdk.module.privacy.model.IHUrl
import com.zenritec.sdk.module.privacy.model.PrivacyVersion
import com.zenritec.sdk.module.privacy.model.PushInfoModel
import com.zenritec.sdk.module.privacy.model.UserPrivacyVersion
import com.zenritec.sdk.module.privacy.ui.alert.HWDataSharingAgreementActivity
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDescriptionActivity
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDialogActivity
import com.zenritec.sdk.module.privacy.ui.center.IHLandscapePrivacyCenterActivity
import com.zenritec.sdk.module.privacy.ui.center.IHPortraitPrivacyCenterActivity
import com.zenritec.sdk.module.privacy.ui.personalinformationlist.IHLandscapePersonalInformationListActivity
import com.zenritec.sdk.module.privacy.ui.personalinformationlist.IHPortraitPersonalInformationListActivity
import datashare.DataShareUris
import app.network.NetworkUtils2
import app.account.callback.SuccessListener
import app.messaging.MessageBridge
import app.prefs.SpHelper
import app.privacy2.PrivacyController
import privacycallback.PrivacyAgreeCallback
import privacycallback.PrivacyCallback
import privacycallback.PrivacyConfigCallback
import privacycallback.PrivacyResultCallback
import privacycallback.PrivacyStatusCallback
import privacyconfig.PrivacyConfig
import privacyjs.PrivacyJsInterface
import privacynet.PrivacyApi
import app.privacy3.PrivacyConstants
import privacysettings.PrivacySettings
import privacyspan.PrivacyLinkSpan
import providerutil.ProviderHelper
import app.router2.Router
import app.market.ClickSource
import app.market.RegionFetcher
import location.RegionListener
import app.http.subscribeListener
import app.router.action.EngineFacade
import app.router.params.RouteParams

/**
 * PrivacyComponent - 隐私合规组件
 *
 * 负责：
 * - 单例管理
 * - 隐私弹窗展示（PrivacyDialogActivity、PrivacyDescriptionActivity 等）
 * - 隐私中心、个人信息清单页面入口
 * - 隐私协议链接与备案号
 * - PrivacyApi 网络请求（版本查询、用户同意状态查询、提交同意/拒绝）
 * - 华为数据共享协议状态持久化 (DataShareUris + ProviderHelper)
 * - 隐私版本检查和本地弹窗控制 (SpHelper)
 */
class PrivacyComponent : PrivacyController {

    /**
     * Log tag; only the provider-update log line in this class uses it.
     */
    private val tag: String = PrivacyComponent::class.java.simpleName

    /**
     * Set by initialize. Most getters dereference it with !!, so they throw NullPointerException
     * before initialize runs. The getters that return nullable strings return null instead, and
     * getLegalTermsTitle returns an empty string.
     */
    private var context: Context? = null

    /**
     * Stops network queries from overlapping. It is set before requestPrivacyVersion or refresh
     * subscribe and cleared in both the success and failure callbacks, and refresh returns at once
     * while it is set.
     */
    private var requesting = false

    /**
     * Latest policy version from the server. It stays -1 until a version query succeeds and is
     * passed to the description screen as the new_version extra.
     */
    private var pvcVersion = -1

    /**
     * Callback from the last openPrivacyCenter call; other code can read it, but only this class
     * replaces it.
     */
    var privacyCallback: PrivacyCallback? = null
        private set

    /**
     * Config callback from the four-argument openPrivacyCenter; the shorter overloads overwrite it
     * with null.
     */
    var centerCallback: PrivacyConfigCallback? = null

    /**
     * Agreement status of the bound account. At -1 (not yet known) refresh queries the server, and
     * at 0 refresh opens the description. It is set from the server's pvcstatus or through
     * setAgreeStatus.
     */
    private var agreeStatus = -1

    /** 个人信息清单回调 */
    var personalInfoCallback: PrivacyResultCallback? = null

    /**
     * Set by registerListener; nothing in this class reads it.
     */
    var config: PrivacyConfig? = null

    /**
     * Uses the English resource only when the app language is EN and the build is not the overseas
     * edition; every other case gets the default string resource.
     */
    override fun getChildrenInstruction(): String? {
        if (context == null) {
            return null
        }
        if (AppConfig.language == IHLanguageType.EN && !SdkEnvironment.instance.isOverseasEdition(context!!)) {
            return context!!.resources.getString(R.string.zenritec_sdk_privacy_children_instruction_en)
        }
        return context!!.resources.getString(R.string.zenritec_sdk_privacy_children_instruction)
    }

    override fun getRegistrationAgreementUrl(): String {
        return getRegistrationAgreementUrl(null)
    }

    /**
     * All four conditions must hold: the description is not marked as showing, no prompt was
     * shown, isReady is false and the account component does not disable the dialog.
     */
    override fun canShowPrivacyDialog(): Boolean {
        return !dialogShowing && !promptShown && !isReady() && !AccountComponent.instance.isPrivacyDialogDisabled
    }

    /**
     * Whether the privacy terms are agreed (see [isReady]); when they are not and flag is set, the
     * privacy description is shown to ask for agreement.
     */
    override fun handlePrivacyState(flag: Boolean): Boolean {
        if (isReady()) {
            return true
        }
        if (flag) {
            dismissDialog()
        }
        return false
    }

    override fun openPrivacyCenter(userInfo: String?, orientation: Int, callback: PrivacyCallback?) {
        openPrivacyCenter(userInfo, orientation, callback, null)
    }

    /**
     * Edition checks run in this order and the first match wins. The three edition variants return
     * fixed addresses, and only the main edition uses isEnglish; a null isEnglish lets buildUrl
     * take the language from PrivacySettings.
     */
    override fun getRegistrationAgreementUrl(isEnglish: Boolean?): String {
        return if (SdkEnvironment.instance.isOverseasEdition(context!!)) {
            "https://www.brand-one.example/terms/en/terms.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isOverseasSubEdition(context!!)) {
            "https://www.brand-two.example/terms/en/terms.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isDomesticSubEdition(context!!)) {
            "https://brand-two-cn.example/agreement/terms/terms.html"
        } else if (isEnglish != null) {
            if (isEnglish) {
                buildUrl(PrivacyConstants.TERMS_URLS, IHLanguageType.EN)
            } else {
                buildUrl(PrivacyConstants.TERMS_URLS, IHLanguageType.CN)
            }
        } else {
            buildUrl(PrivacyConstants.TERMS_URLS)
        }
    }

    /**
     * True as soon as the sp_confirm_privacy preferences hold any entry at all, such as a
     * confirmed version under some user token; a null or empty map gives false. isReady and
     * requestPrivacyVersion both depend on this.
     */
    override fun isFirstLaunch(): Boolean {
        val map = SpHelper.getInstance(SP_CONFIRM_PRIVACY).getAll()
        return map != null && !map.isEmpty()
    }

    /**
     * Needs a signed-in user whose account passes hasHuaweiChannel. The server update comes first,
     * and the provider row and PrivacySettings are written only in its success callback, so a
     * failed request leaves local state unchanged.
     */
    override fun submitDataSharingAgreement(agree: Boolean, listener: SuccessListener?) {
        val userId = AccountComponent.instance.userId ?: ""
        if (!TextUtils.isEmpty(userId) && hasHuaweiChannel()) {
            subscribeListener(
                PrivacyApi.dataSharing().updateStatus(userId, if (agree) 1 else 0),
                object : FailableCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        updateHuaweiDataSharingStatus(userId, if (agree) 1 else 0)
                        listener?.onSuccess(null)
                    }

                    override fun onFailure(failMessage: ZenriTecFailMessage) {
                        listener?.onFail(NetworkUtils2.toFailMessage(failMessage))
                    }
                })
            return
        }
        // Reached when the user id is empty or the channel check fails; the listener gets code -1.
        listener?.onFail(FailMessage(-1, "Uid is null or context is null or not support !"))
    }

    /**
     * Removes the stored entry under the key from getPrivacyKey; for example, force = true removes
     * "Abroad". A missing key is left alone.
     */
    override fun setCheckEnabled(force: Boolean) {
        val key = getPrivacyKey(force)
        if (SpHelper.getInstance(SP_CONFIRM_PRIVACY).contains(key)) {
            SpHelper.getInstance(SP_CONFIRM_PRIVACY).remove(key)
        }
    }

    /**
     * Domestic sub-edition builds get one fixed string. Other builds look up the number by
     * AppConfig.sdkVersion, and an unlisted version still returns the prefix followed by an empty
     * number.
     */
    override fun getIcpRecordNumber(): String {
        if (SdkEnvironment.instance.isDomesticSubEdition(AppUtils.getApp())) {
            return "ICP\u5907\u6848\u53f7\uff1a\u6d25ICP\u59072021004737\u53f7-10A"
        }
        val number = when (AppConfig.sdkVersion) {
            "1" -> "\u6d25ICP\u590716005077\u53f7-3A"
            "2" -> "\u6d25ICP\u590716005077\u53f7-7A"
            "3" -> "\u6d25ICP\u590716005077\u53f7-5A"
            "5" -> "\u6d25ICP\u590716005077\u53f7-10A"
            "6" -> "\u6d25ICP\u590716005077\u53f7-4A"
            "8" -> "\u6d25ICP\u590716005077\u53f7-13A"
            "12" -> "\u6d25ICP\u590716005077\u53f7-17A"
            "13" -> "\u6d25ICP\u590716005077\u53f7-18A"
            "14" -> "\u4eacICP\u590720018943\u53f7-6A"
            "20" -> "\u6d25ICP\u590716005077\u53f7-11A"
            "21" -> "\u6d25ICP\u590716005077\u53f7-14A"
            "24" -> "\u6d25ICP\u590716005077\u53f7-8A"
            "27" -> "\u6d25ICP\u590716005077\u53f7-15A"
            "29" -> "\u6d25ICP\u590716005077\u53f7-6A"
            "30" -> "\u6d25ICP\u590716005077\u53f7-12A"
            "31" -> "\u6d25ICP\u590716005077\u53f7-16A"
            "33" -> "\u6d25ICP\u59072022001145\u53f7-3A"
            "34" -> "\u6d25ICP\u590716005077\u53f7-9A"
            "35" -> "\u6d25ICP\u59072022001145\u53f7-4A"
            "36" -> "\u6d25ICP\u59072022001145\u53f7-5A"
            "37" -> "\u6d25ICP\u590716005077\u53f7-19A"
            "38" -> "\u6d25ICP\u590716005077\u53f7-20A"
            "62" -> "\u4eacICP\u590720018943\u53f7-10A"
            else -> ""
        }
        return "ICP\u5907\u6848\u53f7\uff1a" + number
    }

    override fun openPersonalInformationList(activity: FragmentActivity, callback: PrivacyResultCallback) {
        openPersonalInformationList(activity, 1, callback)
    }

    override fun registerListener(c: PrivacyConfig) {
        config = c
    }

    /**
     * When canShowPrivacyDialog allows it, this emits the show-dialog action to Router receivers,
     * sets dialogShowing so later calls return early, and starts PrivacyDescriptionActivity.
     */
    override fun dismissDialog() {
        if (!canShowPrivacyDialog()) {
            return
        }
        Router.emit("ih_sdk_action_privacy_show_dialog", Bundle())
        dialogShowing = true
        val intent = Intent(context, PrivacyDescriptionActivity::class.java)
        // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, and the
        // stored context is not known to be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Passes -1 when no version query has succeeded yet.
        intent.putExtra("new_version", pvcVersion)
        context?.startActivity(intent)
    }

    /**
     * Stores the callback in the public personalInfoCallback before launching. Orientation 1 picks
     * the portrait list and any other value the landscape one.
     */
    override fun openPersonalInformationList(activity: FragmentActivity, orientation: Int, callback: PrivacyResultCallback) {
        personalInfoCallback = callback
        activity.startActivity(
            if (1 == orientation) Intent(context, IHPortraitPersonalInformationListActivity::class.java)
            else Intent(activity, IHLandscapePersonalInformationListActivity::class.java)
        )
    }

    fun buildUrl(url: IHUrl): String {
        return buildUrl(url, null)
    }

    override fun getLogTag(): String {
        return "IHPrivacyComponent"
    }

    override fun getUserServiceProtocol(): String? {
        if (context == null) {
            return null
        }
        if (AppConfig.language == IHLanguageType.EN && !SdkEnvironment.instance.isOverseasEdition(context!!)) {
            return context!!.resources.getString(R.string.zenritec_sdk_privacy_user_service_protocol_en)
        }
        return context!!.resources.getString(R.string.zenritec_sdk_privacy_user_service_protocol)
    }

    override fun setAgreeStatus(status: Int) {
        agreeStatus = status
    }

    /**
     * Appends appid and lang to the base address for the language. Example: with sdkVersion "5"
     * and EN, the result is url's EN address + "?appid=5&lang=" + EN's value. A null type falls
     * back to getLanguageType.
     */
    fun buildUrl(url: IHUrl, type: IHLanguageType?): String {
        val languageType = type ?: getLanguageType()
        return url.getUrl(languageType) + "?appid=" + AppConfig.sdkVersion + "&lang=" + languageType.value
    }

    /**
     * The callback and language flag go to PrivacyDialogActivity through its static setters, not
     * through intent extras.
     */
    override fun showPrivacyDialog(isEnglish: Boolean?, callback: PrivacyAgreeCallback?) {
        val context = this.context
        val intent = Intent(context, PrivacyDialogActivity::class.java)
        PrivacyDialogActivity.setAgreeCallback(callback)
        PrivacyDialogActivity.setEnglish(isEnglish)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    /**
     * Example: stored -1 with pvcVersion 3 is rewritten to 3, and since 3 > 3 is false nothing
     * opens. Stored 2 with pvcVersion 3 opens the description. A missing token key always opens
     * it.
     */
    private fun checkAndShowPrivacy() {
        val userToken = AccountComponent.instance.userToken
        //第一次初始化时，用户已同意服务条款，直接修改sp中版本信息
        if (SpHelper.getInstance(SP_CONFIRM_PRIVACY).contains(userToken)
            && SpHelper.getInstance(SP_CONFIRM_PRIVACY).getInt(userToken) == -1
        ) {
            SpHelper.getInstance(SP_CONFIRM_PRIVACY).putInt(userToken, pvcVersion)
        }
        //未确认或版本更新时展示隐私说明
        if (!SpHelper.getInstance(SP_CONFIRM_PRIVACY).contains(userToken)
            || pvcVersion > SpHelper.getInstance(SP_CONFIRM_PRIVACY).getInt(userToken)
        ) {
            dismissDialog()
        }
    }

    /**
     * Returns an empty string when no context is set.
     */
    override fun getLegalTermsTitle(): String {
        val id = if (getLanguageType() == IHLanguageType.EN) R.string.legal_terms_and_privacy_center_en
        else R.string.legal_terms_and_privacy_center_cn
        return context?.resources?.getString(id) ?: ""
    }

    /** 查询隐私协议版本【在线服务】 */
    private fun requestPrivacyVersion() {
        // Queries only when a confirmation is already stored and no version is known yet;
        // otherwise the check runs at once with the current pvcVersion.
        if (isFirstLaunch() && pvcVersion <= 0) {
            if (requesting) {
                return
            }
            requesting = true
            val subscriber = object : FailableCallback<PrivacyVersion> {
                override fun onSuccess(version: PrivacyVersion?) {
                    requesting = false
                    // A null body clears the guard but runs no check.
                    if (version != null) {
                        pvcVersion = version.pvcversion
                        checkAndShowPrivacy()
                    }
                }

                // A failed query still runs the check with whatever pvcVersion holds, which is -1
                // if no version was ever fetched.
                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    requesting = false
                    checkAndShowPrivacy()
                }
            }
            // isOverseas picks the abroad or domestic endpoint for the same query.
            if (isOverseas()) {
                subscribeListener(PrivacyApi.abroad().queryVersion(), subscriber)
            } else {
                subscribeListener(PrivacyApi.domestic().queryVersion(), subscriber)
            }
        } else {
            checkAndShowPrivacy()
        }
    }

    /**
     * Needs a non-empty user id and a current account. Returns true when the account's own channel
     * type equals "9" (ignoring case) or the account is bound to channel "9".
     */
    fun hasHuaweiChannel(): Boolean {
        val userId = AccountComponent.instance.userId
        val account: IHAccountBean? = AccountComponent.instance.currentAccount
        if (!TextUtils.isEmpty(userId) && account != null) {
            if ("9".equals(account.channelType, ignoreCase = true)) {
                return true
            }
            if (account.isBindToChannel("9")) {
                return true
            }
        }
        return false
    }

    /**
     * Three app names open the address in the external browser. Every other app uses the shared
     * web engine with a titled bar, open mode 1 and the agreement-link click source.
     */
    override fun openWebPage(activity: Activity, title: String, url: String) {
        when (AppConfig.appName) {
            "bbkjjjpi", "bbk", "bbkpi" -> WebLauncher.openInBrowser(url, activity)
            else -> {
                val webComponent = EngineFacade.getSharedEngine()
                val webConfig = RouteParams.Builder()
                    .setTitleBarConfig(IHWebViewTitleBarConfig.Builder().setTitle(title).build())
                    .setOpenMode(1)
                    .setClickSource(ClickSource.AGREEMENT_LINK)
                    .setOrientation(if (activity.resources.configuration.orientation != 1) 0 else 1)
                    .build()
                webComponent.openWithParams(activity, url, webConfig, null)
            }
        }
    }

    override fun getThirdPrivacyUrl(): String {
        return getThirdPrivacyUrl(null)
    }

    override fun getPersonalInformationListTitle(): String {
        // The trailing !! throws NullPointerException when no context is set.
        return context?.getString(R.string.ih_privacy_personal_information_list_title)!!
    }

    override fun getIcpQueryUrl(): String {
        return "https://beian.miit.gov.cn"
    }

    /**
     * A null activity throws here. A null callback throws only later, when a button is tapped.
     */
    override fun showLoginPrivacyDialog(activity: FragmentActivity?, callback: PrivacyAgreeCallback?) {
        activity!!
        val content = activity.resources.getString(R.string.ih_privacy_dialog_content)
        val spannable = SpannableString(content)
        var start = 0
        // Each occurrence of the second keyword gets a link span to getPrivacyUrl. start moves
        // past each match, so a six-character keyword at 10 and 20 gets spans 10–16 and 20–26, and
        // the loop ends when indexOf returns -1.
        while (start < spannable.length) {
            val keyword = activity.resources.getString(R.string.ih_privacy_two_privacy)
            val index = spannable.toString().indexOf(keyword, start, false)
            if (index < 0) {
                break
            }
            start = index + keyword.length
            val url = getPrivacyUrl()
            spannable.setSpan(PrivacyLinkSpan(activity, url, keyword), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Same scan for the first keyword, with links to getRegistrationAgreementUrl.
        var oneStart = 0
        while (oneStart < spannable.length) {
            val keyword = activity.resources.getString(R.string.ih_privacy_one_privacy)
            val index = spannable.toString().indexOf(keyword, oneStart, false)
            if (index < 0) {
                break
            }
            oneStart = keyword.length + index
            val url = getRegistrationAgreementUrl()
            spannable.setSpan(PrivacyLinkSpan(activity, url, keyword), index, oneStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.zenritec_sdk_privacy_dialog_login_privacy_text, null, false)
        val titleView = view.findViewById<TextView>(R.id.privacy_title_text)!!
        val contentView = view.findViewById<TextView>(R.id.privacy_tv_content)!!
        val positiveButton: View = view.findViewById<Button>(R.id.privacy_button_positive)!!
        val negativeButton: View = view.findViewById<TextView>(R.id.privacy_button_negative)!!
        // Orientation 2 is landscape. On devices that are not tablets, the content height is
        // capped at the dp_150 dimension.
        if (activity.resources.configuration.orientation == 2 && !DeviceUtils.isPad(activity)) {
            contentView.maxHeight = activity.resources.getDimensionPixelOffset(R.dimen.dp_150)
        }
        titleView.text = activity.resources.getString(R.string.ih_privacy_title)
        // LinkMovementMethod lets the clickable spans in the text receive taps, and highlight
        // colour 0 makes the tap highlight fully transparent.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.highlightColor = 0
        contentView.text = spannable
        // The dialog is not cancelable, so it closes only through the two buttons, and each button
        // reports its result before dismissing.
        val dialog = BaseDialog.Builder(activity).setContentView(view).setCancelable(false).build()
        positiveButton.setOnClickListener { v -> onPrivacyAgreeClick(callback, dialog, v) }
        negativeButton.setOnClickListener { v -> onPrivacyDisagreeClick(callback, dialog, v) }
        val supportFragmentManager: FragmentManager = activity.supportFragmentManager
        dialog.show(supportFragmentManager, null)
    }

    private fun onPrivacyAgreeClick(agreeCallback: PrivacyAgreeCallback?, dialog: BaseDialog, v: View) {
        agreeCallback!!.onResult(true)
        dialog.dismissAllowingStateLoss()
    }

    private fun onPrivacyDisagreeClick(agreeCallback: PrivacyAgreeCallback?, dialog: BaseDialog, v: View) {
        agreeCallback!!.onResult(false)
        dialog.dismissAllowingStateLoss()
    }

    /**
     * Same edition order as getRegistrationAgreementUrl, using the kids-privacy address set.
     */
    override fun getKidsPrivacyUrl(isEnglish: Boolean?): String {
        return if (SdkEnvironment.instance.isOverseasEdition(context!!)) {
            "https://www.brand-one.example/privacy/en/kids_privacy.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isOverseasSubEdition(context!!)) {
            "https://www.brand-two.example/privacy/en/kids_privacy.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isDomesticSubEdition(context!!)) {
            "https://brand-two-cn.example/agreement/kids/privacy_cn.html"
        } else if (isEnglish != null) {
            if (isEnglish) {
                buildUrl(PrivacyConstants.KIDS_PRIVACY_URLS, IHLanguageType.EN)
            } else {
                buildUrl(PrivacyConstants.KIDS_PRIVACY_URLS, IHLanguageType.CN)
            }
        } else {
            buildUrl(PrivacyConstants.KIDS_PRIVACY_URLS)
        }
    }

    override fun getThirdPartyTitle(): String {
        return context?.getString(R.string.zenritec_sdk_privacy_third_title)!!
    }

    override fun openPrivacyCenter(userInfo: String?, callback: PrivacyCallback?) {
        openPrivacyCenter(userInfo, 1, callback)
    }

    override fun getPrivacyUrl(): String {
        return getPrivacyUrl(null)
    }

    /**
     * Must run before anything that dereferences context. Besides storing the context, it adds
     * PrivacyJsInterface to the shared web engine and registers a login-success receiver that
     * starts the data-sharing status query through the singleton.
     */
    override fun initialize(context: Context) {
        this.context = context
        EngineFacade.getSharedEngine().withJsInterfaces(PrivacyJsInterface::class.java)
        Router.register("ih_sdk_action_login_success", object : MessageBridge.MessageReceiver {
            override fun onReceive(action: String, bundle: Bundle?) {
                getInstance().isAgreed()
            }
        })
    }

    override fun openPrivacyCenter(
        userInfo: String?,
        orientation: Int,
        callback: PrivacyCallback?,
        configCallback: PrivacyConfigCallback?
    ) {
        // Stored in the static companion field, so it outlives this call and is shared by every
        // caller. A value of 1 opens the portrait center and anything else the landscape one.
        PrivacyComponent.orientation = orientation
        privacyCallback = callback
        centerCallback = configCallback
        val intent = if (1 == PrivacyComponent.orientation) {
            Intent(context, IHPortraitPrivacyCenterActivity::class.java)
        } else {
            Intent(context, IHLandscapePrivacyCenterActivity::class.java)
        }
        val bundle = Bundle()
        bundle.putString("user_info", userInfo)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    /**
     * Order of checks: a bound account decides by its channel type. Failing that, a non-empty
     * region token decides by equalling "Abroad" (ignoring case). Failing both, only sdkVersion
     * "11" counts as overseas.
     */
    override fun isOverseas(): Boolean {
        if (AccountComponent.instance.isHwAccountBound) {
            val account = AccountComponent.instance.currentAccount
            if (account != null) {
                return IHChannelType.isOverseasChannel(account.channelType)
            }
        }
        val region = AppConfig.deviceToken
        return if (!TextUtils.isEmpty(region)) {
            "Abroad".equals(region, ignoreCase = true)
        } else {
            TextUtils.equals(AppConfig.sdkVersion, "11")
        }
    }

    /**
     * Returns -1 unless a context, a user id and the channel check are all present. In that case
     * it reads the status column of the user's row from the data-sharing provider.
     */
    override fun getStatusCode(): Int {
        val userId = AccountComponent.instance.userId
        val currentContext = context
        var status = -1
        if (currentContext != null && !TextUtils.isEmpty(userId) && hasHuaweiChannel()) {
            val uri: Uri = DataShareUris.buildHuaweiDataShareAgreementStatusUri(currentContext)
            // userId is non-null here, because TextUtils.isEmpty returned false for it.
            val cursor: Cursor? = ProviderHelper.query(uri, arrayOf("status"), "uid = ? ", arrayOf(userId!!), null)
            if (cursor != null) {
                val columnIndex = cursor.getColumnIndex("status")
                // A missing column or an empty result leaves status at -1.
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    status = cursor.getInt(columnIndex)
                }
            }
            ProviderHelper.close(cursor)
            // With no stored row, the server query in isAgreed starts. Its answer arrives later,
            // so this call still returns -1.
            if (status < 0) {
                isAgreed()
            }
            // PrivacySettings receives the local value, -1 included.
            PrivacySettings.setStatus(status)
        }
        return status
    }

    override fun getKidsPrivacyUrl(): String {
        return getKidsPrivacyUrl(null)
    }

    /**
     * Maps true to "Abroad" and false to "Domestic", the preference keys that setCheckEnabled
     * removes.
     */
    fun getPrivacyKey(isAbroad: Boolean): String {
        return if (isAbroad) "Abroad" else "Domestic"
    }

    override fun getThirdPrivacyUrl(isEnglish: Boolean?): String {
        return if (SdkEnvironment.instance.isOverseasEdition(context!!)) {
            "https://www.brand-one.example/privacy/en/third.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isOverseasSubEdition(context!!)) {
            "https://www.brand-two.example/privacy/en/third.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isDomesticSubEdition(context!!)) {
            "https://brand-two-cn.example/agreement/privacy/third.html"
        } else if (isEnglish != null) {
            if (isEnglish) {
                buildUrl(PrivacyConstants.THIRD_URLS, IHLanguageType.EN)
            } else {
                buildUrl(PrivacyConstants.THIRD_URLS, IHLanguageType.CN)
            }
        } else {
            buildUrl(PrivacyConstants.THIRD_URLS)
        }
    }

    override fun getLanguageType(): IHLanguageType {
        return PrivacySettings.getLanguageType()
    }

    /**
     * A bound account counts as ready, and so does any stored confirmation entry.
     */
    override fun isReady(): Boolean {
        return AccountComponent.instance.isHwAccountBound || isFirstLaunch()
    }

    /**
     * Only sdk type 1 builds have a payment terms address; all others get an empty string.
     */
    override fun getPaymentTermsUrl(): String {
        return if (SdkEnvironment.instance.isSdkType1(context!!)) {
            "https://www.maker.example/agreement/payment_terms/cn.html"
        } else {
            ""
        }
    }

    /**
     * Returns at once while a query is in flight. Bound accounts go through the agreement status
     * and then the data-sharing status. Guests go through the policy version check, with a region
     * fetch first in some builds.
     */
    override fun refresh() {
        if (requesting) {
            return
        }
        if (AccountComponent.instance.isHwAccountBound) {
            val status = agreeStatus
            if (status == -1) {
                requesting = true
                val callback = object : FailableCallback<UserPrivacyVersion> {

                    override fun onSuccess(version: UserPrivacyVersion?) {
                        requesting = false
                        if (version != null) {
                            pvcVersion = version.pvcversion
                            agreeStatus = version.pvcstatus
                            // A server status of 0 opens the description, just like a cached 0
                            // below.
                            if (agreeStatus == 0) {
                                dismissDialog()
                            }
                        }
                    }

                    override fun onFailure(failMessage: ZenriTecFailMessage) {
                        requesting = false
                    }
                }
                val userId = AccountComponent.instance.userId
                if (isOverseas()) {
                    subscribeListener(PrivacyApi.abroad().queryUserVersion(userId), callback)
                } else {
                    subscribeListener(PrivacyApi.domestic().queryUserVersion(userId), callback)
                }
            } else if (status == 0) {
                dismissDialog()
            }

            //华为数据共享协议
            if (getStatusCode() >= 0) {
                isAgreed()
            }
        } else {
            // With no region token stored, builds that are not sdk type 1, or whose app name
            // matches the listed one, fetch the region first. Both onRegion and onDone call
            // requestPrivacyVersion, and the requesting guard stops a second network query while
            // one is running.
            if (TextUtils.isEmpty(AppConfig.deviceToken)) {
                if (!SdkEnvironment.instance.isSdkType1(AppUtils.getApp()) || AppConfig.appName == "huawei") {
                    RegionFetcher.fetchRegion(object : RegionListener {
                        override fun onRegion(region: String?) {
                            requestPrivacyVersion()
                        }

                        override fun onDone() {
                            requestPrivacyVersion()
                        }
                    })
                    return
                }
            }
            requestPrivacyVersion()
        }
    }

    /**
     * Same language rule as getChildrenInstruction.
     */
    override fun getPrivacyPolicyName(): String? {
        if (context == null) {
            return null
        }
        if (AppConfig.language == IHLanguageType.EN && !SdkEnvironment.instance.isOverseasEdition(context!!)) {
            return context!!.resources.getString(R.string.zenritec_sdk_privacy_zenritec_privacy_policy_en)
        }
        return context!!.resources.getString(R.string.zenritec_sdk_privacy_zenritec_privacy_policy)
    }

    /**
     * Returns without a context. Writes uid and status with a null selection and null arguments.
     * The affected row count is only logged, and PrivacySettings is updated whatever the count.
     */
    private fun updateHuaweiDataSharingStatus(uid: String, status: Int) {
        val context = this.context ?: return
        val uri = DataShareUris.buildHuaweiDataShareAgreementStatusUri(context)
        val values = ContentValues(2).apply {
            put("uid", uid)
            put("status", status)
        }
        val lines = ProviderHelper.update(uri, values, null, null)
        PrivacySettings.setStatus(status)
        LogUtils.i(tag, "Update huawei data sharing agreement status lines = $lines")
    }

    override fun getPrivacyUrl(isEnglish: Boolean?): String {
        return if (SdkEnvironment.instance.isOverseasEdition(context!!)) {
            "https://www.brand-one.example/privacy/en/privacy.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isOverseasSubEdition(context!!)) {
            "https://www.brand-two.example/privacy/en/privacy.html?appid=" + AppConfig.sdkVersion + "&lang=" + IHLanguageType.EN.value
        } else if (SdkEnvironment.instance.isDomesticSubEdition(context!!)) {
            "https://brand-two-cn.example/agreement/privacy/privacy.html"
        } else if (isEnglish != null) {
            if (isEnglish) {
                buildUrl(PrivacyConstants.PRIVACY_URLS, IHLanguageType.EN)
            } else {
                buildUrl(PrivacyConstants.PRIVACY_URLS, IHLanguageType.CN)
            }
        } else {
            buildUrl(PrivacyConstants.PRIVACY_URLS)
        }
    }

    /** 查询华为数据共享协议状态【在线服务】 */
    override fun isAgreed(): Boolean {
        //版本检测
        if (!DeviceUtils2.isHwDataSharingSupported) {
            return false
        }
        // Returns false when the device lacks data-sharing support. The return value only says
        // whether the query was sent, not whether the user agreed; the agreement itself arrives in
        // the callback.
        val userId = AccountComponent.instance.userId ?: ""
        if (context != null && !TextUtils.isEmpty(userId) && hasHuaweiChannel()) {
            subscribeListener(PrivacyApi.dataSharing().queryStatus(userId), object : FailableCallback<HWUserAgreeStatus> {
                override fun onSuccess(status: HWUserAgreeStatus?) {
                    if (status != null) {
                        PrivacySettings.setStatus(status.status)
                        // A status of 0 or more is stored in the provider. A negative status opens
                        // the agreement screen in a new task instead.
                        if (status.status >= 0) {
                            updateHuaweiDataSharingStatus(userId, status.status)
                        } else {
                            if (context == null) {
                                return
                            }
                            val intent = Intent(context, HWDataSharingAgreementActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context?.startActivity(intent)
                        }
                    }
                }

                // Failures change neither the provider nor PrivacySettings.
                override fun onFailure(failMessage: ZenriTecFailMessage) {
                }
            })
            return true
        }
        return false
    }

    /**
     * A null body calls neither callback method. Otherwise the callback gets true only when agree
     * equals 1.
     */
    override fun queryPushStatus(callback: PrivacyStatusCallback) {
        val listener = object : FailableCallback<PushInfoModel> {
            override fun onSuccess(model: PushInfoModel?) {
                if (model != null) {
                    callback.onSuccess(model.agree == 1)
                }
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                callback.onFailure(failMessage.code, failMessage.message)
            }
        }
        // Bound accounts query push info for their user id; guests query the device-level info.
        // Both pass "android" as the platform.
        if (AccountComponent.instance.isHwAccountBound) {
            subscribeListener(
                PrivacyApi.push().queryUserPushInfo("android", AccountComponent.instance.userId),
                listener
            )
        } else {
            subscribeListener(PrivacyApi.push().queryPushInfo("android"), listener)
        }
    }

    /**
     * Unlike the two-argument overload, this leaves the language flag untouched.
     */
    override fun showPrivacyDialog(callback: PrivacyAgreeCallback?) {
        val intent = Intent(context, PrivacyDialogActivity::class.java)
        PrivacyDialogActivity.setAgreeCallback(callback)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    /**
     * Does nothing: the context, the callbacks and the login receiver all stay in place.
     */
    override fun destroy() {
    }

    // The names other callers use for the members above: AccountHelper, ZenriTecAndroid,
    // PendingDeepLinks, AccessTokenAuthActivity, PrivacyMessageComponent and the personal
    // information list.
    fun getBeianUrl(): String = getIcpQueryUrl()

    fun getBeianNumber(): String = getIcpRecordNumber()

    fun getThirdSdkPrivacyUrlTitle(): String = getThirdPartyTitle()

    fun getThirdSdkPrivacyUrl(): String = getThirdPrivacyUrl()

    fun getTermsUrl(): String = getRegistrationAgreementUrl()

    fun getUserAgreementUrl(): String = getRegistrationAgreementUrl()

    fun getUserProtocolUrl(): String = getRegistrationAgreementUrl()

    fun getAgreementText(isEnglish: Boolean?): String = getRegistrationAgreementUrl(isEnglish)

    /**
     * versionName below returns the same privacy policy address.
     */
    val privacyPolicyUrl: String
        get() = getPrivacyUrl()

    val versionName: String
        get() = getPrivacyUrl()

    fun getPrivacyLink(isEnglish: Boolean?): String = getPrivacyUrl(isEnglish)

    fun getCachedLanguage(isEnglish: Boolean?): String = getKidsPrivacyUrl(isEnglish)

    fun getSignedText(isEnglish: Boolean?): String = getThirdPrivacyUrl(isEnglish)

    val token: String?
        get() = getPrivacyPolicyName()

    fun getUserProtocolName(): String? = getUserServiceProtocol()

    fun getLanguageTag(): String? = getChildrenInstruction()

    fun getCountryCode(): String = getLegalTermsTitle()

    fun getPolicyVersion(): String = getPaymentTermsUrl()

    fun hasAgreedPolicy(showDialog: Boolean): Boolean = handlePrivacyState(showDialog)

    fun isShowedPvcDialogForGuest(): Boolean = isFirstLaunch()

    fun showPrivacyPolicyIfNeeded() = refresh()

    fun showCheckPrivacyPolicy(callback: PrivacyAgreeCallback?) = showPrivacyDialog(callback)

    fun showPersonalInformationList(activity: FragmentActivity, orientation: Int, callback: PrivacyResultCallback) =
        openPersonalInformationList(activity, orientation, callback)

    fun showPrivacyCenter(userInfo: String?, orientation: Int, callback: PrivacyCallback?) =
        openPrivacyCenter(userInfo, orientation, callback)

    fun isPrivacyAccepted(): Boolean = isReady()

    companion object {

        // Preferences file that holds confirmed policy versions under user tokens, and the Abroad
        // or Domestic keys.
        private const val SP_CONFIRM_PRIVACY = "sp_confirm_privacy"

        // The singleton keeps the Context passed to initialize for as long as the process holds
        // the component.
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var component: PrivacyComponent? = null

        // Written only by the four-argument openPrivacyCenter.
        @Volatile
        @JvmStatic
        var orientation = 0

        // dismissDialog sets this to true when it launches the description, and nothing in this
        // class sets it back to false.
        @JvmStatic
        var dialogShowing = false

        // Only read in this class, in canShowPrivacyDialog.
        @JvmStatic
        var promptShown = false

        /**
         * 获取隐私合规组件单例
         */
        @JvmStatic
        fun getInstance(): PrivacyComponent {
            // Double-checked locking; the @Volatile component makes the unlocked first read see a
            // fully constructed object.
            if (component == null) {
                synchronized(PrivacyComponent::class.java) {
                    if (component == null) {
                        component = PrivacyComponent()
                    }
                }
            }
            return component!!
        }

        /**
         * The names other callers use for [getInstance].
         */
        @JvmStatic
        fun getComponent(): PrivacyComponent = getInstance()

        // Without the JvmName, the property getter would compile to getInstance() and clash with
        // the function above, so Java callers see it as instance().
        @get:JvmName("instance")
        val instance: PrivacyComponent
            get() = getInstance()
    }
}
