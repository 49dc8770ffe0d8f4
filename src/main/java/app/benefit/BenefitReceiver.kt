/*
 * Shows benefit popups from a lazily created singleton. checkAndLaunchBenefit fetches benefit
 * events and stores the first one whose condition matches keys.targetCondition() in
 * benefitEvents2. Unless that event's status filters it out, it starts HWPadGetBenefitActivity
 * with the event as JSON. onLoginSuccessHook depends on that stored event: after a successful
 * login result it redeems the event by id with the login token, then starts
 * HWPadReceiveBenefitActivity with the response. So the hook does nothing until a check has stored
 * a matching event.
 */
package app.benefit

import android.content.Intent
import com.google.gson.Gson
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit
import com.zenritec.sdk.module.benefit.ui.HWPadGetBenefitActivity
import com.zenritec.sdk.module.benefit.ui.HWPadReceiveBenefitActivity
import account.AccountComponent
import api.ApiProvider
import app.http.subscribeListener
import app.network.SafeInfo
import app.account.callback.SuccessListener
import callback.FailableCallback
import helper.ClientInfoProvider
import helper.PopupRules
import benefitcallback.BenefitEventsCallback

class BenefitReceiver private constructor(): BenefitComponent() {
    companion object {
        @Volatile
        private var instance: BenefitReceiver? = null
        @JvmStatic
        fun getInstance(): BenefitReceiver {
            // Double-checked locking: the lock is taken only while no instance exists, and
            // @Volatile makes the new instance visible to other threads.
            if (null == instance) {
                synchronized(BenefitReceiver::class) {
                    if (null == instance) {
                        instance = BenefitReceiver()
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * Set before the status filters run, so an event whose popup was suppressed can still be
     * redeemed on a later login.
     */
    private var benefitEvents2: IHBenefitEvents? = null

    override fun onLoginSuccessHook(){
        // With no stored event there is no id to redeem, so no login request is made.
        if(benefitEvents2==null)
            return
        AccountComponent.getInstance().onLoginResult(false, object : SuccessListener {
            override fun onSuccess(result: ResultMessage) {
                // A non-zero code means the login did not succeed, and nothing is redeemed.
                if(result.code!=0)
                    return
                // A missing user id is sent as an empty string.
                val userId = AccountComponent.getInstance().userId ?: ""
                val clientInfo = ClientInfoProvider.getClientInfo()

                (
                    ApiProvider.getBenefitApi().redeemUserActivity(
                        benefitEvents2!!.id,
                        result.token,
                        userId,
                        clientInfo,
                        DeviceUtils2.getAppVersion(),
                        AppConfig.channel,
                        SafeInfo.getSafeModel()
                    )).subscribeListener(object : FailableCallback<ReceiveActivityBenefit> {
                        override fun onSuccess(data: ReceiveActivityBenefit?) {
                            if (data != null) {
                                // A response with status 2 never shows a popup; status 1 shows one
                                // only if PopupRules.allowStatus2Popup() or
                                // keys.allowReceivedPopup() returns true; any other status always
                                // shows one.
                                if (2 == data.status) {
                                    return
                                }
                                else if (1 == data.status && !PopupRules.allowStatus2Popup() && !keys.allowReceivedPopup()) {
                                    return
                                }

                                val context = getContext()
                                // Without a context the result is dropped without a popup or a
                                // log.
                                if(context!=null){
                                    val dialogIntent: Intent =
                                        Intent(context, HWPadReceiveBenefitActivity::class.java)
                                    dialogIntent.putExtra(
                                        "blm_event_tag",
                                        Gson().toJson(data)
                                    )
                                    // NEW_TASK is required when starting an activity from a
                                    // context that is not an Activity.
                                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(dialogIntent)
                                }
                            }
                        }

                        override fun onFailure(failMessage: ZenriTecFailMessage) {
                            LogUtils.error(failMessage.toString())
                        }
                    }
                )


            }

            override fun onFail(failMessage: FailMessage) {
                LogUtils.error(failMessage.toString())
            }
        })
    }




    override fun checkAndLaunchBenefit(){
        // Nothing is fetched before the initialized flag is set.
        if (!initializedFlag.get()) {
            return
        }
        fetchBenefitEvents(object : BenefitEventsCallback {
            override fun onFail(failMessage: FailMessage) {
                LogUtils.error(failMessage.toString())
            }

            override fun onSuccess(benefitEvents: List<IHBenefitEvents>) {

                for (event in benefitEvents) {
                    // Only the first matching event is handled: the early returns end the
                    // callback, and the break at the end stops the loop after a launch.
                    if (event.condition == keys.targetCondition()) {
                        benefitEvents2 = event

                        // A missing customized_data or status becomes -1 and ends handling without
                        // a popup.
                        val status = benefitEvents2?.customized_data?.status ?: -1
                        if (status == -1) {
                            return
                        }
                        // For example, status 3 launches only when allowStatus3Popup() is true,
                        // and status 2 only when allowStatus2Popup() is true. Statuses 4 and 5
                        // never launch, while other values such as 0 or 1 always do.
                        if (3 == status && !PopupRules.allowStatus3Popup()) {
                            return
                        }
                        if (2 == status && !PopupRules.allowStatus2Popup()) {
                            return
                        }
                        if (4 == status) {
                            return
                        }
                        if (5 == status) {
                            return
                        }


                        val context = getContext()
                        if(context!=null){
                            val dialogIntent: Intent =
                                Intent(context, HWPadGetBenefitActivity::class.java)
                            dialogIntent.putExtra(
                                "blm_event_tag",
                                Gson().toJson(benefitEvents2)
                            )
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(dialogIntent)
                        }
                        break
                    }
                }
            }
        })
    }


}
