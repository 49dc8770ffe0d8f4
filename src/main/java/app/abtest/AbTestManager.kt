/*
 * Keeps the current A/B-test configuration as a JSON string in memory and in persistent storage,
 * and decides when to fetch a new one. loadConfig serves the stored value right away and registers
 * the update callback. refreshConfig goes through AbTestFetcher, and onConfigReceived then writes
 * memory and storage and notifies that callback. Apart from a startup fetch, fetches wait on the
 * launch-dismiss broadcast, whose listener sets agreed, fetches, and then hooks up network-change
 * and login/logout triggers that each fetch again. filterConfig reduces a config JSON to
 * statistics entries.
 */
package app.abtest

import android.os.Bundle
import abtest.ABTestComponent
import app.storage.SpStorage
import router.RouterCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenritec.sdk.lib.abtest.net.IHABTestNetBean
import com.zenritec.sdk.lib.abtest.net.IHABTestStatisticsBean
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.NetworkMonitor
import network.NetworkChangeListener
import broadcast.LocalBroadcastHelper
import statistics.StatisticsManager
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

object AbTestManager : NetworkChangeListener {

    const val ABTEST_CONFIG_KEY = "abtest_config"

    // Set once the launch screen is dismissed, i.e. the protocol was agreed to
    private val agreed = AtomicBoolean(false)

    /**
     * Storage is opened on first use under the "ih_sdk_abtest" name and holds the config under
     * ABTEST_CONFIG_KEY.
     */
    private val cache: SpStorage by lazy {
        createCache()
    }

    /**
     * Latest config from storage or from a fetch; "" means none is known.
     */
    var config: String = ""
        private set

    /**
     * Only written by updatePendingConfig, which turns null or empty input into "".
     */
    var pendingConfig: String = ""
        private set

    /**
     * Sent as uid on each fetch; it stays null until a login or logout broadcast sets it.
     */
    private var userId: String? = null
    /**
     * Last callback given to loadConfig; before loadConfig runs, fetched results only update
     * config and storage.
     */
    private var onConfigUpdated: ((String) -> Unit)? = null

    fun updatePendingConfig(value: String?) {
        pendingConfig = if (value.isNullOrEmpty()) {
            ""
        } else {
            value
        }
    }

    /**
     * The callback is called at once with the stored value, which may be "", and again whenever a
     * fetch completes.
     */
    fun loadConfig(result: (String) -> Unit) {
        onConfigUpdated = result
        val cacheConfig = cache.decodeString(ABTEST_CONFIG_KEY)
        config = cacheConfig
        result.invoke(cacheConfig)

        // With nothing stored, a fetch starts here only if the launch screen was already
        // dismissed; otherwise LaunchDismissListener fetches later.
        if (cacheConfig.isEmpty()) {
            if (agreed.get()) {
                refreshConfig()
            }
        } else {
            StatisticsManager.getInstance().trackEventWithParams(
                "1002400",
                mapOf("abconfig" to filterConfig(cacheConfig, false))
            )
        }
    }

    fun refreshConfig() {
        AbTestFetcher.fetchConfig(userId) { result ->
            onConfigReceived(result)
        }
    }

    /**
     * Memory is updated first, then storage, then the callback; an empty result also overwrites
     * the stored config with "".
     */
    private fun onConfigReceived(result: String) {
        config = result
        cache.encodeString(ABTEST_CONFIG_KEY, result)
        onConfigUpdated?.invoke(result)
    }

    /**
     * Each reconnect triggers a fetch, and disconnects are ignored; this listener is only added
     * after the launch dismiss.
     */
    override fun onNetworkChanged(connected: Boolean) {
        if (connected) {
            LogUtils.debug(ABTestComponent.getInstance().logTag, "requestConfig network")
            refreshConfig()
        }
    }

    /**
     * Must be called before the launch screen is dismissed, or the network and account triggers
     * are never set up.
     */
    fun registerLaunchListener() {
        LocalBroadcastHelper.getInstance()
            .register("ih_launch_dismiss_action", LaunchDismissListener())
    }

    private fun createCache() = SpStorage.getInstance("ih_sdk_abtest")

    private class LaunchDismissListener : RouterCallback {
        override fun routerCallback(action: String, bundle: Bundle?) {
            LogUtils.debug(ABTestComponent.getInstance().logTag, "LAUNCH_DISMISS_ACTION")

            // Unregistering first makes this setup run once for this listener even if the
            // broadcast is repeated.
            LocalBroadcastHelper.getInstance().unregister(
                "ih_launch_dismiss_action",
                this
            )

            agreed.set(true)
            LogUtils.debug(ABTestComponent.getInstance().logTag, "requestConfig agree protocol")

            refreshConfig()

            NetworkMonitor.getInstance().addListener(AbTestManager)

            LocalBroadcastHelper.getInstance().register(
                "account_login_action",
                LoginListener()
            )
            LocalBroadcastHelper.getInstance().register(
                "account_logout_action",
                LogoutListener()
            )
        }
    }

    private class LoginListener : RouterCallback {
        override fun routerCallback(action: String, bundle: Bundle?) {
            LogUtils.debug(ABTestComponent.getInstance().logTag, "requestConfig login")

            // A missing user_id sets userId to null, so the next request has no uid.
            userId = bundle?.getString("user_id")
            refreshConfig()
        }
    }

    private class LogoutListener : RouterCallback {
        override fun routerCallback(action: String, bundle: Bundle?) {
            LogUtils.debug(ABTestComponent.getInstance().logTag, "requestConfig logout")

            // Logout reads the same key; if the bundle has no user_id, userId becomes null.
            userId = bundle?.getString("user_id")
            refreshConfig()
        }
    }

    /**
     * Subclassing TypeToken keeps the ArrayList<IHABTestNetBean> type argument at runtime so Gson
     * can parse the list.
     */
    private class ConfigListType : TypeToken<ArrayList<IHABTestNetBean>>()

    /**
     * Keeps beans with at least one of abtest_id, resource and policy_id non-empty, and in test
     * mode also requires log == 1. For example, [{abtest_id "a", log 0}, {all three empty}] gives
     * one entry normally and none in test mode. Empty or unparsable input ends in the catch and
     * returns null.
     */
    fun filterConfig(config: String, test: Boolean = false): String? {
        var configFiltered: String? = null
        try {
            val listType: Type = ConfigListType().type
            val list: List<IHABTestNetBean> = Gson().fromJson(config, listType)
            val filteredList = arrayListOf<IHABTestStatisticsBean>()

            list.forEach { bean ->
                if (test) {
                    if (bean.log == 1 && !(bean.abtest_id.isNullOrEmpty()
                            && bean.resource.isNullOrEmpty()
                            && bean.policy_id.isNullOrEmpty())
                    ) {
                        filteredList.add(
                            IHABTestStatisticsBean(
                                bean.abtest_id,
                                bean.resource,
                                bean.policy_id
                            )
                        )
                    }
                } else if (!(bean.abtest_id.isNullOrEmpty()
                        && bean.resource.isNullOrEmpty()
                        && bean.policy_id.isNullOrEmpty())
                ) {
                    filteredList.add(
                        IHABTestStatisticsBean(
                            bean.abtest_id,
                            bean.resource,
                            bean.policy_id
                        )
                    )
                }
            }
            // When nothing is kept the result is null, not "[]".
            if (filteredList.isNotEmpty()) {
                configFiltered = Gson().toJson(filteredList)
            }
        } catch (e: Exception) {
            // Unparsable config yields no statistics entry
        }

        return configFiltered
    }
}
