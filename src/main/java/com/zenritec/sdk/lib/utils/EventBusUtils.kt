package com.zenritec.sdk.lib.utils

import event.EventCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's event bus: components register their EventCallback with it.
 */
class EventBusUtils private constructor() {

    private val callbacks = CopyOnWriteArrayList<EventCallback>()

    /**
     * Registering the same callback twice keeps it once.
     */
    fun register(callback: EventCallback) {
        callbacks.addIfAbsent(callback)
    }

    companion object {
        private val instance = EventBusUtils()

        @JvmStatic
        fun getInstance(): EventBusUtils = instance
    }
}
