/*
 * Keeps one shared configuration component that fetches the server time once and stores the
 * local-minus-server offset in TimeUtils. It also sets a class-wide ready flag and sends a local
 * time-changed broadcast. initialize must run first, because registering receivers, unregistering
 * them and sending the broadcast are all skipped while no context is stored. startTimeSync starts
 * a request only when none is pending and no offset has been taken yet. TimeSyncCallback clears
 * loading on success and on failure, and destroy clears ready, so both let a later call fetch
 * again.
 */
package app.config

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.http.subscribeListener
import app.sdk.api.SilentListener
import app.sdk.api.TimeChangeListener
import callback.FailableCallback
import com.zenritec.sdk.lib.account.model.ServerTime
import com.zenritec.sdk.lib.config.broadcast.ZenriTecReceiver
import com.zenritec.sdk.lib.config.broadcast.SilentModelReceiver
import com.zenritec.sdk.lib.config.broadcast.TimeChangeReceiver
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AudioStreamUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils
import configapi.ConfigApiClient

class BusinessConfig : BusinessConfigComponent {
    /**
     * Null until initialize runs; every use below goes through a null-safe let, so nothing happens
     * before then.
     */
    private var appContext: Context? = null
    /**
     * Holds at most one receiver, so the first listener passed in stays bound until destroy clears
     * the field.
     */
    private var timeChangeReceiver: TimeChangeReceiver? = null
    private var silentModelReceiver: SilentModelReceiver? = null
    /**
     * True from the moment a request is posted until TimeSyncCallback gets an answer of either
     * kind; startTimeSync refuses to post while it is set.
     */
    var loading: Boolean = false

    override fun initialize(context: Context) {
        // Keeps the application context rather than the one passed in, so the stored reference
        // never points at a shorter-lived component.
        appContext = context.applicationContext
    }

    @Synchronized
    override fun startTimeSync() {
        // The method is synchronized and loading is set before posting, so a second call made
        // while a request is in flight returns here.
        if (loading) return;
        if (ready) return;
        loading = true;
        ThreadManager.helper.postAction{
            syncServerTime(this)
        }
    }

    override fun destroy() {
        // Clearing ready is what lets the next startTimeSync fetch the server time again.
        ready = false
        // A receiver is unregistered and nulled only when a context is stored; without one the
        // field keeps it, and later register calls leave it in place.
        timeChangeReceiver?.let {
            appContext?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx.applicationContext).unregisterReceiver(it)
                timeChangeReceiver = null
            }
        }
        silentModelReceiver?.let {
            appContext?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx.applicationContext).unregisterReceiver(it)
                silentModelReceiver = null
            }
        }
    }

    override fun getLogTag(): String = "IHBusinessConfigComponent"

    /**
     * With no argument, the music stream is checked and ZenriTecReceiver.streamType is left as it
     * is. Otherwise only the first value is used, and it is also stored in
     * ZenriTecReceiver.streamType.
     */
    override fun applyStreamType(vararg streamType: Int): Boolean {
        if (streamType.isEmpty()) {
            return AudioStreamUtils.check(AudioManager.STREAM_MUSIC)
        }

        val type = streamType[0]
        ZenriTecReceiver.streamType = type
        return AudioStreamUtils.check(type)
    }

    override fun registerTimeChangeListener(listener: TimeChangeListener?) {
        if (listener == null) return
        // Later listeners are ignored while a receiver exists, even if they differ from the first.
        if (timeChangeReceiver == null) {
            timeChangeReceiver = TimeChangeReceiver(listener)
            // Uses the same action that TimeSyncCallback.onSuccess sends, so this listener hears
            // about each completed sync.
            val filter = IntentFilter("com.zenritec.library.timechanged")
            appContext?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx.applicationContext).registerReceiver(
                    timeChangeReceiver!!,
                    filter
                )
            }
        }
    }

    override fun registerSilentListener(listener: SilentListener?) {
        if (listener == null) return
        if (silentModelReceiver == null) {
            silentModelReceiver = SilentModelReceiver(listener)
            val filter = IntentFilter("com.zenritec.library.slient")
            appContext?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx.applicationContext).registerReceiver(
                    silentModelReceiver!!,
                    filter
                )
            }
        }
    }

    companion object {
        @Volatile
        private var ready: Boolean = false
        /**
         * Created lazily by getInstance with double-checked locking.
         */
        private var instance: BusinessConfigComponent? = null

        @JvmStatic
        fun getInstance(): BusinessConfigComponent {
            if (instance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                synchronized(BusinessConfig::class) {
                    if (instance == null) {
                        instance = BusinessConfig()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun isReady(): Boolean = ready

        @JvmStatic
        fun setReadyFlag(v: Boolean) {ready=v}

        private fun syncServerTime(config: BusinessConfig) {
            // The callback keeps the instance so it can clear loading and reach the stored context
            // for the broadcast.
            ConfigApiClient.getInstance().getServerTime().subscribeListener(TimeSyncCallback(config))
        }

        class TimeSyncCallback(
            private val config: BusinessConfig
        ) : FailableCallback<ServerTime> {
            override fun onSuccess(result: ServerTime?) {
                // A null result leaves ready false and the offset unchanged, but loading is still
                // cleared below, so a later startTimeSync retries.
                if (result != null) {
                    // local clock minus server clock, in seconds
                    val offsetMillis = System.currentTimeMillis() / 1000 - result.currenttime
                    TimeUtils.serverTimeOffset.set(offsetMillis)
                    // ready is set before the broadcast goes out, so a receiver that checks
                    // isReady sees true.
                    BusinessConfig.setReadyFlag(true)
                    LogUtils.log("local time - server time = ${TimeUtils.serverTimeOffset.get()}")
                    // A failure while broadcasting is only logged; it does not stop loading from
                    // being cleared.
                    try {
                        val intent = Intent("com.zenritec.library.timechanged")
                        config.appContext?.let {
                            LocalBroadcastManager.getInstance(it.applicationContext).sendBroadcast(intent)
                        }
                    } catch (e: Exception) {
                        LogUtils.logError(e.message)
                    }
                }
                config.loading = false
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                // A failure changes only loading; ready stays false, so the sync can be started
                // again.
                config.loading = false
            }
        }
    }
}
