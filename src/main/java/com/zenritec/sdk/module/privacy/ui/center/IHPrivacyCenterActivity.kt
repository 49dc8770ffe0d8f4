/*
 * Builds the privacy centre at runtime inside privacy_center_list. Rows are added in order: the
 * legal pages, the personal information list, one row per AuthorizeItem, then the push switch.
 * Each row is a TextView whose tap runs its open action and then reports the row's PrivacyType to
 * PrivacyComponent's privacyCallback. Permission rows pass no type and report nothing. The push
 * switch shows InfoManagerViewModel's LiveData and sends changes back through the same model.
 */
package com.zenritec.sdk.module.privacy.ui.center

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import authorize.AuthorizeItem
import com.zenritec.sdk.module.privacy.PrivacyComponent
import com.zenritec.sdk.module.privacy.R
import com.zenritec.sdk.module.privacy.ui.IHSDKPrivacyActivity
import com.zenritec.sdk.module.privacy.ui.personalinformationlist.IHLandscapePersonalInformationListActivity
import com.zenritec.sdk.module.privacy.ui.personalinformationlist.IHPortraitPersonalInformationListActivity
import com.zenritec.sdk.module.privacy.viemModel.InfoManagerViewModel
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView
import privacycallback.PrivacyType

/**
 * The legal terms and privacy centre (PrivacyComponent.openPrivacyCenter): one row per legal page
 * (privacy policy, user service protocol, children's privacy, third-party sharing list) and the
 * personal information list. Opening a row tells the centre's PrivacyCallback which one. Below them,
 * one row per system permission opens its switch (AuthorizeDetailFragment), and a switch holds the
 * push (personalised) agreement on the privacy server (InfoManagerViewModel).
 */
open class IHPrivacyCenterActivity : IHSDKPrivacyActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_privacy_activity_privacy_center
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first, because it sets the base layout and inflates this page's list, which
        // addRow and addPushAgreement look up.
        super.onCreate(savedInstanceState)
        val component = PrivacyComponent.getInstance()
        setTitleText(component.getLegalTermsTitle())
        addRow(component.getPrivacyPolicyName(), PrivacyType.IHPrivacyTypePrivacyPolicy) {
            // A null page name falls back to an empty title. The third-party row passes
            // getThirdPartyTitle straight through.
            component.openWebPage(this, component.getPrivacyPolicyName() ?: "", component.getPrivacyUrl())
        }
        addRow(component.getUserServiceProtocol(), PrivacyType.IHPrivacyTypeUserServiceProtocol) {
            component.openWebPage(this, component.getUserServiceProtocol() ?: "", component.getRegistrationAgreementUrl())
        }
        addRow(component.getChildrenInstruction(), PrivacyType.IHPrivacyTypeChildrenInstruction) {
            component.openWebPage(this, component.getChildrenInstruction() ?: "", component.getKidsPrivacyUrl())
        }
        addRow(component.getThirdPartyTitle(), PrivacyType.IHPrivacyTypeThirdParty) {
            component.openWebPage(this, component.getThirdPartyTitle(), component.getThirdPrivacyUrl())
        }
        addRow(component.getPersonalInformationListTitle(), PrivacyType.IHPrivacyTypePersonalInformationList) {
            // The list opens in the centre's orientation and reports to the list callback the
            // component holds.
            startActivity(
                if (1 == PrivacyComponent.orientation) Intent(this, IHPortraitPersonalInformationListActivity::class.java)
                else Intent(this, IHLandscapePersonalInformationListActivity::class.java)
            )
        }
        // Permission rows follow AuthorizeItem's declaration order, and each is titled by its
        // string resource.
        for (item in AuthorizeItem.values()) {
            addRow(getString(item.title), null) { openAuthorizeDetail(item) }
        }
        addPushAgreement()
    }

    private fun openAuthorizeDetail(item: AuthorizeItem) {
        val fragment = AuthorizeDetailFragment()
        fragment.arguments = Bundle().apply { putSerializable("PARAM_PERMISSION", item) }
        // Added over android.R.id.content, covering the whole page. It goes on the back stack so
        // Back removes the fragment instead of finishing the centre.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
    }

    private fun addPushAgreement() {
        val model = ViewModelProvider(this).get(InfoManagerViewModel::class.java)
        val item = PrivacyCenterItemView(this)
        item.setItemText(getString(R.string.zenritec_sdk_privacy_center_push_agree))
        val switch = item.operationView as SwitchCompat
        // The switch only follows the model. Its checked state comes from agreeState, and it is
        // disabled while loadingState is true, so no tap can be sent during a request.
        model.agreeState.observe(this) { switch.isChecked = it }
        model.loadingState.observe(this) { switch.isEnabled = !it }
        // A click listener, not a checked-change listener, so setting isChecked from agreeState
        // does not submit again. By the time it runs the switch has already toggled, so isChecked
        // is the state the user wants.
        switch.setOnClickListener {
            model.submitAgreement(if (switch.isChecked) InfoManagerViewModel.AGREE else InfoManagerViewModel.DISAGREE)
        }
        findViewById<LinearLayout>(R.id.privacy_center_list)!!.addView(item)
        // Loads only after both observers are in place, so the first result reaches the switch.
        model.loadAgreeState()
    }

    private fun addRow(title: String?, type: PrivacyType?, open: () -> Unit) {
        val row = TextView(this)
        // 16 dp in pixels. At density 2.0 this is 32 px on each side.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        row.setPadding(padding, padding, padding, padding)
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        row.text = title
        row.setOnClickListener {
            // The page opens first, then the callback hears which row was chosen.
            open()
            type?.let { PrivacyComponent.getInstance().privacyCallback?.onResult(it) }
        }
        findViewById<LinearLayout>(R.id.privacy_center_list)!!.addView(row)
    }
}
