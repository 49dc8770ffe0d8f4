package app.mivelix

import android.app.Activity
import base.SyncListenerBase
import callback.AdCallback

/**
 * The launch ad component: fetches and caches the launch ads after start, and shows one when the
 * app comes back after at least the delay time.
 */
interface MiveLixApi : SyncListenerBase {

    /**
     * Seconds that must pass since the app was last brought forward before an ad shows again.
     */
    fun setDelayTime(seconds: Int)

    fun dismissAd()

    /**
     * Shows a cached ad if one is due; false when none shows.
     */
    fun tryShowAd(activity: Activity, adCallback: AdCallback): Boolean
}
