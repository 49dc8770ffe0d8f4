package app.router2

import android.os.Bundle
import app.broadcast.BroadcastRegistry
import app.messaging.MessageBridge
import app.messaging.MessageBridge.MessageReceiver
import app.registry.ComponentProvider
import app.registry.ComponentRegistry
import app.router.action.EngineFacade
import route.Router.RouteCallback
import routing.ActionResult
import routing.CallbackRegistrar
import routing.Navigator

/**
 * Router holds no state of its own. Navigation and callbacks go to EngineFacade, messages go to
 * BroadcastRegistry, and lookups go to ComponentRegistry, so their behaviour applies unchanged.
 */
object Router : Navigator, CallbackRegistrar, MessageBridge, ComponentProvider {

    override fun navigateTo(action: String, params: Bundle?): ActionResult {
        return EngineFacade.navigateTo(action, params)
    }

    override fun navigateForResult(action: String, params: Bundle?, callback: RouteCallback) {
        EngineFacade.navigateForResult(action, params, callback)
    }

    override fun navigateBack(action: String, callback: RouteCallback) {
        EngineFacade.navigateBack(action, callback)
    }

    override fun registerCallback(action: String, callback: (String, ActionResult) -> Unit) {
        EngineFacade.registerCallback(action, callback)
    }

    override fun registerCallbackWithBundle(
        action: String,
        dataBundle: Bundle?,
        callback: (String, ActionResult) -> Unit
    ) {
        EngineFacade.registerCallbackWithBundle(action, dataBundle, callback)
    }

    override fun resolveRoute(action: String): ActionResult {
        return EngineFacade.resolveRoute(action)
    }

    /**
     * Message subscription and publishing bypass EngineFacade and go straight to
     * BroadcastRegistry.
     */
    override fun subscribe(action: String, listener: MessageReceiver) {
        BroadcastRegistry.subscribe(action, listener)
    }

    override fun subscribeAll(actions: List<String>, listener: MessageReceiver) {
        BroadcastRegistry.subscribeAll(actions, listener)
    }

    override fun unsubscribe(action: String, listener: MessageReceiver) {
        BroadcastRegistry.unsubscribe(action, listener)
    }

    override fun publish(action: String, param: Bundle) {
        BroadcastRegistry.publish(action, param)
    }

    override fun clearTopic(action: String) {
        BroadcastRegistry.clearTopic(action)
    }

    /**
     * The lookup uses both key and class, and goes to the shared ComponentRegistry instance.
     */
    override fun <T> get(key: String, clazz: Class<T>): T? {
        return ComponentRegistry.instance.get(key, clazz)
    }
}
