/*
 * Builds a personal-information collection screen: a description whose tail is a link to a web
 * page, and two non-scrolling lists of PersonalInfoItem rows. The first list holds account, masked
 * phone and third-party account rows. The third-party row first shows names cached in
 * PrivacyStore; an AccountListener later replaces them with fresh names and saves the new list.
 * The second list holds device, study, customer-service and system rows, and drops its first row
 * depending on AppConfig.sdkVersion. Rows that have a click handler close this screen and then
 * report a PersonalInfoListType action to personalInfoCallback.
 */
package com.zenritec.sdk.module.privacy.ui.personalinformationlist

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.AccountComponent
import listener.AccountListener
import com.zenritec.sdk.lib.account.model.third.ThirdPartyInfo
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.OsUtils
import com.zenritec.sdk.lib.utils.VersionUtils
import com.zenritec.sdk.module.privacy.PrivacyComponent
import com.zenritec.sdk.module.privacy.R
import com.zenritec.sdk.module.privacy.ui.IHSDKPrivacyActivity
import com.zenritec.sdk.module.privacy.ui.personalinformationlist.adapter.IHPersonalInformationListAdapter
import personalinfo.PersonalInfoItem
import personalinfotype.PersonalInfoListType
import privacyutils.PhoneMasker
import app.privacy3.PrivacyStore

/**
 * @desc 个人信息收集清单
 */
open class IHPersonalInformationListActivity : IHSDKPrivacyActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_privacy_activity_personal_information_list
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText(getString(R.string.ih_privacy_personal_information_list_title))

        initDesc()
        initUserBase()
        initUserUseProgress()
    }

    private fun initDesc() {
        val tvDesc = findViewById<TextView>(R.id.tv_desc)!!
        val text = getString(R.string.ih_privacy_personal_information_list_desc)
        val textWithLink = SpannableString(text)
        // The span covers text.length-5 up to text.length-1, exclusive. For a 20-character string
        // that is indices 15 to 18: four characters, with the last one left plain. The resource
        // string needs at least five characters, or the start index is negative.
        textWithLink.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // Reads token with !!, so a tap while the token is null throws.
                PrivacyComponent.instance.openWebPage(
                    this@IHPersonalInformationListActivity,
                    PrivacyComponent.instance.token!!,
                    PrivacyComponent.instance.versionName
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the link in a fixed blue with no underline in place of the default link
                // style.
                ds.color = Color.rgb(77, 161, 255)
                ds.isUnderlineText = false
            }
        }, text.length - 5, text.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvDesc.text = textWithLink
        // Without LinkMovementMethod the ClickableSpan gets no taps.
        tvDesc.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initUserBase() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_user_base)!!
        // This manager refuses scrolling in both directions, so the list never scrolls on its own.
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        val accountComponent = AccountComponent.accountComponent
        val phone = accountComponent.currentAccount?.mobile

        // A missing or empty number shows "无"; otherwise the number is shown after
        // PhoneMasker.mask.
        val phoneReplaced = if (phone == null || phone.isEmpty()) {
            "无" 
        } else {
            accountComponent.currentAccount?.mobile?.let { PhoneMasker.mask(it) }
        }

        // The click closes this screen first, then notifies personalInfoCallback; if that callback
        // is null the tap only closes.
        val item1 = PersonalInfoItem(
            getString(R.string.ih_privacy_personal_information_list_account_title),
            getString(R.string.ih_privacy_personal_information_list_account_purpose),
            getString(R.string.ih_privacy_personal_information_list_account_scene),
            getString(R.string.ih_privacy_personal_information_list_account_content)
        ) { v: View? ->
            finish()
            PrivacyComponent.instance.personalInfoCallback
                ?.onAction(PersonalInfoListType.IHPersonalInformationListTypeShowUserInfo)
        }
        val item2 = PersonalInfoItem(
            getString(R.string.ih_privacy_personal_information_list_phone_title),
            getString(R.string.ih_privacy_personal_information_list_phone_purpose),
            getString(R.string.ih_privacy_personal_information_list_phone_scene),
            contents = phoneReplaced.toString()
        )

        // Starts with names cached by PrivacyStore, so the row has text before the account
        // listener answers.
        val item3 = PersonalInfoItem(
            getString(R.string.ih_privacy_personal_information_list_third_title),
            getString(R.string.ih_privacy_personal_information_list_third_purpose),
            getString(R.string.ih_privacy_personal_information_list_third_scene),
            contents = PrivacyStore.formatThirdAccountNames(PrivacyStore.loadThirdAccounts())
        )
        val userBaseItems = mutableListOf(item1, item2, item3)
        val userBaseListAdapter = IHPersonalInformationListAdapter(userBaseItems)
        recyclerView.adapter = userBaseListAdapter

        // The listener holds the adapter and rewrites the third-party row when account data
        // arrives.
        accountComponent.addAccountListener(AccountDataCallback(userBaseListAdapter))
    }

    /**
     * Depends on the third-party row being at index 2, as built in initUserBase. It replaces that
     * row's content, redraws only that row and saves the list for the next visit. A failure is
     * ignored, so the cached names stay.
     */
    class AccountDataCallback(private val userBaseListAdapter: IHPersonalInformationListAdapter) : AccountListener {
        override fun onSuccess(thirdAccounts: List<ThirdPartyInfo>?) {
            val item = userBaseListAdapter.items[2] as PersonalInfoItem
            item.setContent(PrivacyStore.formatThirdAccountNames(thirdAccounts))
            userBaseListAdapter.notifyItemChanged(2)

            PrivacyStore.saveThirdAccounts(thirdAccounts)
        }

        override fun onFailure(failMessage: FailMessage) {}
    }

    private fun initUserUseProgress() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_user_use_progress)!!
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        // The click closes the screen and then sends the ManageHardware action.
        val item1 = PersonalInfoItem(
            getString(R.string.ih_privacy_personal_information_list_intelligence_device_title),
            getString(R.string.ih_privacy_personal_information_list_intelligence_device_purpose),
            getString(R.string.ih_privacy_personal_information_list_intelligence_device_scene),
            getString(R.string.ih_privacy_personal_information_list_intelligence_device_content)
        ) { v: View? ->
            finish()
            PrivacyComponent.instance.personalInfoCallback
                ?.onAction(PersonalInfoListType.IHPersonalInformationListTypeManageHardware)
        }
        // Same pattern as the previous row, but reports ShowLearnHistory.
        val item2 = PersonalInfoItem(
            getString(R.string.ih_privacy_personal_information_list_study_title),
            getString(R.string.ih_privacy_personal_information_list_study_purpose),
            getString(R.string.ih_privacy_personal_information_list_study_scene),
            getString(R.string.ih_privacy_personal_information_list_study_content)
        ) { v: View? ->
            finish()
            PrivacyComponent.instance.personalInfoCallback
                ?.onAction(PersonalInfoListType.IHPersonalInformationListTypeShowLearnHistory)
        }
        // Has no click handler, so the row only shows text.
        val item3 = PersonalInfoItem(
            getString(R.string.ih_privacy_personal_information_list_customer_service_title),
            getString(R.string.ih_privacy_personal_information_list_customer_service_purpose),
            getString(R.string.ih_privacy_personal_information_list_customer_service_scene),
            getString(R.string.ih_privacy_personal_information_list_customer_service_content)
        )      
        // With brand X and product Y, HarmonyOS gives "X/Y/harmony " plus the OS version, with a
        // space; Android gives "X/Y/android" plus the version, with no space.
        val item4 = PersonalInfoItem(
            getString(R.string.ih_privacy_personal_information_list_device_title),
            getString(R.string.ih_privacy_personal_information_list_device_purpose),
            getString(R.string.ih_privacy_personal_information_list_device_scene),
            contents = if (OsUtils.isHarmonyOs) Build.BRAND + "/" + Build.PRODUCT + "/harmony " + VersionUtils.osVersion else Build.BRAND + "/" + Build.PRODUCT + "/android" + VersionUtils.osVersion
        )
        val userUseProgressItems = mutableListOf(item1, item2, item3, item4)

        // For any sdkVersion other than "14" or "21" the first row is removed, leaving three rows;
        // with those two values all four rows show.
        if (AppConfig.sdkVersion != "14" && AppConfig.sdkVersion != "21") {
            userUseProgressItems.removeAt(0)
        }

        val userUseProgressAdapter = IHPersonalInformationListAdapter(userUseProgressItems)
        recyclerView.adapter = userUseProgressAdapter
    }
}
