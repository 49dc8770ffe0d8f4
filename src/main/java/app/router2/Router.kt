package app.router2

import android.os.Bundle
import broadcast.LocalBroadcastHelper
import app.messaging.MessageBridge
import app.messaging.MessageBridge.MessageReceiver
import app.registry.ComponentProvider
import app.registry.ComponentRegistry
import route.Router.RouteCallback
import routing.ActionResult
import routing.CallbackRegistrar
import routing.Navigator

/**
 * Router holds no state of its own. Navigation and callbacks go to the route.Router handler that
 * ComponentRegistry holds under the action (as a handler without a route would answer: a Failure,
 * no async callback), messages go to LocalBroadcastHelper, and lookups go to ComponentRegistry, so
 * their behaviour applies unchanged.
 */
object Router : Navigator, CallbackRegistrar, MessageBridge, ComponentProvider {

    override fun navigateTo(action: String, params: Bundle?): ActionResult {
        return handlerOf(action)?.navigate(action, params) ?: ActionResult.Failure(-1, "no action find")
    }

    override fun navigateForResult(action: String, params: Bundle?, callback: RouteCallback) {
        handlerOf(action)?.navigateAsync(action, params, callback)
    }

    override fun navigateBack(action: String, callback: RouteCallback) {
        navigateForResult(action, null, callback)
    }

    override fun registerCallback(action: String, callback: (String, ActionResult) -> Unit) {
        navigateForResult(action, null, RouteCallback { path, result -> callback(path, result) })
    }

    override fun registerCallbackWithBundle(
        action: String,
        dataBundle: Bundle?,
        callback: (String, ActionResult) -> Unit
    ) {
        navigateForResult(action, dataBundle, RouteCallback { path, result -> callback(path, result) })
    }

    override fun resolveRoute(action: String): ActionResult {
        return navigateTo(action, null)
    }

    /**
     * Message subscription and publishing go straight to LocalBroadcastHelper.
     */
    override fun register(action: String, listener: MessageReceiver) {
        LocalBroadcastHelper.getInstance().register(action, listener)
    }

    override fun registerAll(actions: List<String>, listener: MessageReceiver) {
        actions.forEach { LocalBroadcastHelper.getInstance().register(it, listener) }
    }

    override fun unregister(action: String, listener: MessageReceiver) {
        LocalBroadcastHelper.getInstance().unregister(action, listener)
    }

    override fun emit(action: String, param: Bundle) {
        LocalBroadcastHelper.getInstance().send(action, param)
    }

    override fun reset(action: String) {
        LocalBroadcastHelper.getInstance().reset(action)
    }

    /**
     * The lookup uses both key and class, and goes to the shared ComponentRegistry instance.
     */
    override fun <T : Any> get(key: String, clazz: Class<T>): T? {
        return ComponentRegistry.get(key, clazz)
    }

    private fun handlerOf(action: String) = ComponentRegistry.get(action, route.Router::class.java)
}
