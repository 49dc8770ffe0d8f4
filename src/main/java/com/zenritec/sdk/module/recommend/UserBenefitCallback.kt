/*
 * Turns a "check_user_benefit" route result into an answer for BenefitCallback, and ignores all
 * other actions. A nonzero code goes to onFail with the result's code and message. With code 0,
 * success_result true and checkApps set, it reports true if any app's appId maps to an expire time
 * above 0 in expire_map. Every other case reports false.
 */
package com.zenritec.sdk.module.recommend

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.model.SerializableMap
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import routing.ActionResult
import route.Router
import recommendcallback.BenefitCallback

class UserBenefitCallback(
    private val checkApps: Boolean,
    private val apps: List<IHRecommendApp>?,
    private val callback: BenefitCallback?
) : Router.RouteCallback {
    override fun onRouteResult(action: String, data: ActionResult) {
        if (!"check_user_benefit".equals(action)) {
            return
        }
        if (data.code == 0) {
            val expireMap = data.bundle!!.getSerializable("expire_map") as SerializableMap?
            if (data.bundle!!.getBoolean("success_result", false)) {
                if (checkApps) {
                    if (apps != null) {
                        for (app in apps) {
                            if (expireMap != null && expireMap.map.isNotEmpty() && expireMap.map.containsKey(
                                    app.appId
                                )
                            ) {
                                // For example, with expire_map {A:0, B:5} and apps [A, B], A is
                                // skipped because 0 is not above 0, and B reports true.
                                val time = expireMap.map.get(app.appId) as Long
                                if (time > 0) {
                                    callback?.onSuccess(true)
                                    // Returning here keeps the onSuccess(false) below from firing
                                    // after a true has been reported.
                                    return
                                }
                            }
                        }
                    }
                }
                callback?.onSuccess(false)
            } else {
                callback?.onSuccess(false)
            }
        } else {
            callback?.onFail(FailMessage(data.code, data.message))
        }
    }
}
