/*
 * Collects analytics events and network measurements and hands them to StatisticsReporter with a
 * shared map of common parameters. Each track method funnels through trackCustom into sendEvent,
 * which drops events until initialize has stored a context. initialize registers with the event
 * bus, local broadcasts and session manager, starts a 60-second timer and heartbeat logging;
 * destroy undoes these and clears the flag so initialize can run again. init uploads the common
 * parameters and is re-run by the timer, onReady, onClosed and a network that becomes available.
 */
package statistics

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import app.event.AppEventManager
import app.statistics.HeartBeatLogger
import app.statistics.MessageDispatcher
import app.statistics.PayLogger
import app.statistics.StatisticsReporter
import broadcast.LocalBroadcastHelper
import com.google.gson.Gson
import com.zenritec.sdk.lib.network.dns.DnsUtils
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.EventBusUtils
import com.zenritec.sdk.lib.utils.JsonUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import event.EventCallback
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import lifecycle.SessionManager
import lifecycle.SessionListener
import router.RouterCallback

class StatisticsManager : StatisticsTracker, RouterCallback, EventCallback,
    SessionListener {
    /**
     * Set by initialize and cleared by destroy; sendEvent checks it, so events sent before
     * initialize or after destroy are discarded.
     */
    private val initialized = AtomicBoolean(false)

    private var context: Context? = null

    private var timerDisposable: Disposable? = null

    /**
     * Sent with every report and upload; written by setUserProperty, setHeaders and the component
     * version scan task, and entries are removed by trackPage.
     */
    private val commonParams: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    override fun init() {
        // Does nothing until initialize has stored a context.
        context?.apply {
            StatisticsReporter.upload(this, commonParams)
        }
    }

    override fun trackEventWithParams(eventId: String, map: Map<*, *>?) {
        trackCustom(
            "1006000",
            eventId,
            map
        )
    }

    override fun trackTimed(eventId: String, map: Map<*, *>?) {
        trackCustom(
            "1005000", eventId, map
        )
    }

    override fun trackPageWithParams(statusId: String, params: Map<*, *>?) {
        trackCustom(
            "1007000",
            statusId, params
        )
    }

    /**
     * Sends eventId as a plain tracked event with no parameters.
     */
    override fun setAccount(eventId: String) {
        trackEventWithParams(eventId, null)
    }

    /**
     * Null is ignored; a non-null channel becomes the obj of a message obtained from the main
     * handler with a fixed what code and posted through MessageDispatcher; setPageName does the
     * same with its own code.
     */
    override fun setChannel(channel: String?) {

        channel?.apply {
            val message = ThreadManager.getMainHandler().obtainMessage(1008001)
            message.obj = this
            MessageDispatcher.getInstance().post(message)
        }
    }

    override fun setPageName(pageName: String?) {
        pageName?.apply {
            val message = ThreadManager.getMainHandler().obtainMessage(1008002)
            message.obj = this
            MessageDispatcher.getInstance().post(message)
        }
    }

    override fun onEvent(eventId: String) {
        trackTimed(eventId, null)
    }

    /**
     * Each header is merged into commonParams, overwriting an existing key of the same name.
     */
    override fun setHeaders(params: Map<String, String>) {
        for (entry in params) {
            setUserProperty(entry.key, entry.value)
        }
    }

    override fun setUserProperty(key: String, value: String) {
        commonParams[key] = value
    }

    /**
     * Unlike setHeaders, these go to PayLogger and never enter commonParams.
     */
    override fun setCommonParams(params: Map<String, String>) {
        PayLogger.setCommonParams(params)
    }

    override fun flush() {
        StatisticsReporter.flush()
    }

    /**
     * Stops heartbeat and timer, unregisters from session manager, event bus and both account
     * broadcasts, then clears the flag so a later initialize runs again; context stays set.
     */
    override fun destroy() {
        HeartBeatLogger.stop()
        timerDisposable?.dispose()
        timerDisposable = null
        SessionManager.instance.unregister(this)
        EventBusUtils.getInstance().unregister(this)
        LocalBroadcastHelper.getInstance().unregister("account_login_action", this)
        LocalBroadcastHelper.getInstance().unregister("account_logout_action", this)
        initialized.set(false)
    }

    override fun getLogTag(): String {
        return StatisticsManager::class.java.simpleName
    }

    /**
     * extraParams is serialized to JSON as the body; serialNum is passed where sendEvent expects a
     * url.
     */
    override fun trackCustom(internalEventId: String, serialNum: String?, extraParams: Map<*, *>?) {

        sendEvent(internalEventId, serialNum, JsonUtils.toJson(extraParams))
    }

    /**
     * Removes the key from commonParams, so later reports no longer carry it.
     */
    override fun trackPage(key: String) {
        commonParams.remove(key)
    }

    override fun trackWithExtras(
        missionId: String,
        params: MutableMap<Any?, Any?>,
        actionList: ArrayList<Any>?
    ) {
        // Writes the serialized action list into the caller's own map, which is then sent as the
        // body.
        if (actionList != null) {
            params["actionList"] = JsonUtils.toJson(actionList)
        }
        trackCustom(
            "1004000",
            missionId, params
        )
    }

    override fun reportEvent(networkEvent: IHNetworkEvent) {
        reportEventNow(networkEvent, false)
    }

    override fun reportEventNow(networkEvent: IHNetworkEvent, highPriority: Boolean) {
        // With no recorded IP, a DNS lookup on the event URL fills it: element 0 becomes the IP
        // and element 1 the lookup time; a null lookup leaves both unset.
        if (TextUtils.isEmpty(networkEvent.ip)) {
            val dnsInfo = DnsUtils.lookup(networkEvent.url)
            dnsInfo?.apply {
                networkEvent.setIp(this[0])
                networkEvent.setLookupTime(this[1])
            }
        }
        // Sent with an empty url and the event's toString() as body; reportEvent always uses
        // normal priority.
        sendEvent(
            "1003000",
            "",
            networkEvent.toString(),
            highPriority
        )
    }

    override fun start() {
        StatisticsReporter.start()
    }

    override fun onReady() {
        init()
    }

    override fun onNetworkChanged(available: Boolean) {
        LogUtils.info(TAG, "[field network changed]")
        //上报网络改变的事件
        trackCustom("1000006", null, null)
        // The network-change event goes out on every change, but common parameters are uploaded
        // again only when the network is available.
        if (available) {
            init()
        }
    }

    override fun onClosed() {
        init()
    }

    fun sendEvent(
        eid: String,
        url: String?,
        body: String?,
        highPriority: Boolean = false
    ) {
        // Needs both the flag and a context, otherwise the event is silently dropped; the
        // heartbeat logger records each event id before the report.
        if (initialized.get()) {
            context?.apply {
                HeartBeatLogger.record(eid)
                StatisticsReporter.report(this, eid, url, body, commonParams, highPriority)
            }
        }
    }

    /**
     * The Disposable returned by subscribe is kept in timerDisposable and disposed in destroy().
     */
    @SuppressLint("CheckResult")
    override fun initialize(context: Context) {
        // getAndSet lets only the first caller through; repeated or concurrent calls return at
        // once. The flag is set before context, so events arriving in between are still dropped by
        // sendEvent.
        if (initialized.getAndSet(true)) {
            return
        }
        this.context = context
        EventBusUtils.getInstance().register(this)
        AppEventManager.getInstance().init(context)
        LocalBroadcastHelper.getInstance().register("account_login_action", this)
        LocalBroadcastHelper.getInstance().register("account_logout_action", this)
        scheduleComponentVersions()
        // Device ID stack info and errors are reported as tracked events; a null id or message
        // becomes an empty string.
        DeviceUtils.setDeviceIdListener(object : DeviceUtils.DeviceIdListener {
            override fun onStackInfoGenerated(deviceId: String?) {
                val params = mapOf(
                    "generate_stack_info" to (deviceId ?: "")
                )
                trackEventWithParams("deviceId_generate_stack_info", params)
            }

            override fun onError(exception: java.lang.Exception?) {
                val str = exception?.message ?: ""
                val params = mapOf(
                    "error_info" to str
                )
                trackEventWithParams("deviceId_local_error", params)
            }

        })
        // First tick fires immediately, then every 60 seconds; each tick re-runs init, and stream
        // errors are only logged.
        val observable = Observable.interval(
            0,
            60L,
            TimeUnit.SECONDS
        )
        timerDisposable = observable.subscribe(Consumer<Long> {
            onTimerTick(it)
        }, Consumer<Throwable> {
            logThrowable(it)
        })
        // Sent after flag and context are set, so this event passes sendEvent's checks.
        trackCustom("1000000", null, null)
        SessionManager.instance.register(this)
        HeartBeatLogger.start(context)
    }

    fun scheduleComponentVersions() {
        ThreadManager.execute {
            collectComponentVersions()
        }
    }

    private fun collectComponentVersions() {
        // Without a context the scan is skipped. Each meta-data key starting with versionPrefixKey
        // is split on colons and its second segment becomes the map key, e.g. versionPrefixKey +
        // ":pay" stores its value under "pay". The map is stored as JSON in commonParams under
        // sdkComponentVersions, so later reports carry it.
        context?.let { ctx ->
            try {
                val versionMap = mutableMapOf<String, Any?>()
                val packageManager: PackageManager = ctx.packageManager
                val applicationInfo = packageManager.getApplicationInfo(
                    ctx.packageName,
                    PackageManager.GET_META_DATA
                )
                val keys = applicationInfo.metaData.keySet()
                keys.forEach { k ->
                    if (k.startsWith(versionPrefixKey)) {
                        val tmp = k.split(":")
                        versionMap[tmp[1]] = applicationInfo.metaData.get(k)
                    }
                }

                val gson = Gson()
                val versionJson = gson.toJson(versionMap)
                setUserProperty("sdkComponentVersions", versionJson)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The tick count is unused; each tick just re-uploads common parameters.
     */
    private fun onTimerTick(timer: Long) {
        init()
    }

    private fun logThrowable(throwable: Throwable) {
        LogUtils.error(getLogTag(), "throwable:" + throwable)
    }

    override fun routerCallback(action: String, bundle: Bundle?) {
        // Login with a user_id passes it to PayLogger; login without a bundle or id leaves it
        // unchanged, and logout resets it to an empty string.
        if ("account_login_action" == action) {
            if (bundle != null) {
                val userId = bundle.getString("user_id")
                userId?.apply {
                    PayLogger.setUserId(this)
                }
            }
        } else if ("account_logout_action" == action) {
            PayLogger.setUserId("")
        }
    }

    companion object {
        const val TAG = "Statistics_Log"

        const val versionPrefixKey = "com.zenritec.sdk.version-prefix"

        /**
         * Volatile with the synchronized getter gives every caller the same lazily created
         * instance.
         */
        @Volatile
        private var instance: StatisticsTracker? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): StatisticsTracker {
            if (instance == null) {
                instance = StatisticsManager()
            }
            return instance!!
        }

        // Other names callers reach the same tracker by.
        @JvmStatic
        fun getSharedInstance(): StatisticsTracker = getInstance()

        @JvmStatic
        fun getTracker(): StatisticsTracker = getInstance()

        @JvmStatic
        fun getHolder(): StatisticsTracker = getInstance()
    }
}
