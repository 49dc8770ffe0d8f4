package platform

import androidx.fragment.app.FragmentActivity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the platform component's host requests: the listeners added for all requests, and per
 * request code the listener of a launch and what the launching activity was started with (its
 * intent's extras and data). logout forgets all of it.
 */
object PlatformDelegate {

    private class Request(
        val listener: PlatformListeners.Listener,
        val extras: Map<Any, Any>?,
        val configValue: String?,
    )

    private val listeners = CopyOnWriteArrayList<PlatformListeners.Listener>()
    private val requests = ConcurrentHashMap<Int, Request>()

    fun addListener(listener: PlatformListeners.Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun launch(activity: FragmentActivity, requestCode: Int, listener: PlatformListeners.Listener) {
        val intent = activity.intent
        val bundle = intent?.extras
        val extras = bundle?.keySet()?.mapNotNull { key ->
            bundle.get(key)?.let { value -> (key as Any) to value }
        }?.toMap()
        requests[requestCode] = Request(listener, extras, intent?.dataString)
    }

    fun getExtras(requestCode: Int): Map<Any, Any>? = requests[requestCode]?.extras

    fun getConfigValue(requestCode: Int): String? = requests[requestCode]?.configValue

    fun logout() {
        requests.clear()
        listeners.clear()
    }
}
