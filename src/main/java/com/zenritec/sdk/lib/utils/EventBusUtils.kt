package com.zenritec.sdk.lib.utils

import event.EventCallback
import network.NetworkChangeListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's event bus: components register their EventCallback with it, and hear of the network
 * changes NetworkMonitor sees from the first registration on.
 */
class EventBusUtils private constructor() : NetworkChangeListener {

    private val callbacks = CopyOnWriteArrayList<EventCallback>()

    /**
     * Registering the same callback twice keeps it once.
     */
    fun register(callback: EventCallback) {
        callbacks.addIfAbsent(callback)
        NetworkMonitor.getInstance().addListener(this)
    }

    /**
     * Removes a callback registered earlier; it hears of no further network changes.
     */
    fun unregister(callback: EventCallback) {
        callbacks.remove(callback)
    }

    override fun onNetworkChanged(connected: Boolean) {
        for (callback in callbacks) {
            callback.onNetworkChanged(connected)
        }
    }

    companion object {
        private val instance = EventBusUtils()

        @JvmStatic
        fun getInstance(): EventBusUtils = instance
    }
}
