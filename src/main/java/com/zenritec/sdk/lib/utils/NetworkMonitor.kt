/*
 * A lazily created single instance relays default-network changes from ConnectivityManager to
 * NetworkChangeListener objects. addListener stores the listener and then makes sure the one
 * callback is registered. Each onAvailable or onLost is passed on as true or false to every stored
 * listener.
 */
package com.zenritec.sdk.lib.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import network.NetworkChangeListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Follows the device's default network and tells its listeners when it connects or is lost.
 * It starts following with the first listener added.
 */
class NetworkMonitor private constructor() {

    /**
     * Being a set, adding the same listener twice keeps one copy; copy-on-write lets
     * notifyListeners iterate on the callback's thread while other threads add.
     */
    private val listeners = CopyOnWriteArraySet<NetworkChangeListener>()

    @Volatile
    private var registered = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = notifyListeners(true)
        override fun onLost(network: Network) = notifyListeners(false)
    }

    fun addListener(listener: NetworkChangeListener) {
        listeners.add(listener)
        register()
    }

    @Synchronized
    private fun register() {
        if (registered) {
            return
        }
        // Without a ConnectivityManager it returns before setting registered, so the next
        // addListener tries again.
        val manager = AppUtils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        manager.registerDefaultNetworkCallback(callback)
        registered = true
    }

    private fun notifyListeners(connected: Boolean) {
        for (listener in listeners) {
            listener.onNetworkChanged(connected)
        }
    }

    companion object {

        private val monitor: NetworkMonitor by lazy { NetworkMonitor() }

        @JvmStatic
        fun getInstance(): NetworkMonitor = monitor
    }
}
