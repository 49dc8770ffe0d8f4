/*
 * Writes router traces at debug level under the tag IHRouter, but only after
 * setDebugEnabled(true); until then every log method does nothing. logInvoke, logDataProvider and
 * logCallback each write an opening "{" line and only logState writes the closing "}", so a
 * logState call after one of them closes the block and prints the current action and data provider
 * maps.
 */
package app.router

import android.os.Bundle
import android.util.Log
import messaging.MessageRouter
import router.RouterCallback
import app.router.handler.RouterHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RouterLogger {
    const val TAG = "IHRouter"
    /**
     * False by default, so logging is off until enabled.
     */
    private var DEBUG = false

    fun setDebugEnabled(enabled: Boolean) {
        DEBUG = enabled
    }

    fun logInvoke(tag: String, action: String, params: Bundle?, callback: RouterCallback) {
        if (DEBUG) {
            Log.d(TAG, "{")
            Log.d(TAG, "    $tag($action, $params, $callback)")
        }
    }

    fun logState(
        tag: String,
        mGetMessageMap: ConcurrentHashMap<String, CopyOnWriteArrayList<MessageRouter.Receiver>>,
        mDataProviderMap: ConcurrentHashMap<String, RouterHandler>
    ) {
        if (DEBUG) {
            // Printing the maps calls toString on every entry, and any Throwable raised there is
            // caught and its message logged, so a failure while printing does not reach the
            // caller.
            try {
                Log.d(TAG, "    current actions:$mGetMessageMap")
                Log.d(TAG, "    current dataProviders:$mDataProviderMap")
                Log.d(TAG, "    $tag")
                Log.d(TAG, "}")
            } catch (t: Throwable) {
                val msg = t.message ?: ""
                Log.d(TAG, msg)
            }
        }
    }

    fun logDataProvider(tag: String, action: String, handler: RouterHandler?) {
        if (DEBUG) {
            Log.d(TAG, "{")
            Log.d(TAG, "    $tag($action, $handler)")
        }
    }

    fun logCallback(tag: String, action: String, callback: RouterCallback) {
        if (DEBUG) {
            Log.d(TAG, "{")
            Log.d(TAG, "    $tag($action, $callback)")
        }
    }
}
