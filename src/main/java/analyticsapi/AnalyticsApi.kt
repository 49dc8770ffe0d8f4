package analyticsapi

import android.content.Context

/**
 * The third-party analytics relay: init picks the analytics platform registered under a type key,
 * onEvent hands it one event.
 */
interface AnalyticsApi {
    fun init(context: Context, type: String)

    fun onEvent(data: String)
}
