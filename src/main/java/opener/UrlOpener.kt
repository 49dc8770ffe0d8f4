package opener

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import app.callback2.JsBridgeResponse
import app.router.action.EngineFacade
import app.router.params.RouteParams
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import common.status.NavigationTarget
import registry.ModuleRegistry

/**
 * Opens a URL that an H5 page (window.zenritec.openURL) or the host hands to the JS bridge:
 * 1. the first registered PluginLoader whose isLoaded matches handles it;
 * 2. a URL whose `action` query parameter names a registered `@WebKitJSMethod` calls that method
 *    on the main thread, with the (Context, Uri, JsBridgeResponse) arguments it declares;
 * 3. an http(s) URL opens in an in-app web page, or in the system browser when the target's code
 *    is 1 (open_external);
 * 4. another URL with an unknown action is refused; any other URL goes to the game's scheme handler
 *    (EngineFacade.setWebConfig, the bridge's registerScheme) when one is set, else to the app that
 *    handles it.
 * Returns whether the URL was handled; the response reports the result to the page.
 */
object UrlOpener {

    private const val TAG = "IHWebKitEngine"

    fun open(activity: Activity, url: String, target: NavigationTarget, response: JsBridgeResponse): Boolean {
        LogUtils.trace(TAG, "jsBridge->url:$url")
        for (loader in ModuleRegistry.getLoaders()) {
            if (loader.isLoaded(activity, url)) {
                return loader.loadPlugin(activity, url, target, response)
            }
        }

        val uri = Uri.parse(url)
        val action = if (uri.isHierarchical) uri.getQueryParameter("action") else null
        val method = if (action.isNullOrEmpty()) null else ModuleRegistry.findMethod(action)
        if (method != null) {
            runOnMain {
                try {
                    val args = method.parameterTypes.map { type ->
                        when {
                            type.isInstance(activity) -> activity
                            type == Uri::class.java -> uri
                            type == JsBridgeResponse::class.java -> response
                            else -> null
                        }
                    }
                    method.invoke(ModuleRegistry.getModule(method.declaringClass), *args.toTypedArray())
                } catch (e: Exception) {
                    val cause = (e as? java.lang.reflect.InvocationTargetException)?.targetException ?: e
                    LogUtils.error(TAG, cause.toString())
                    response.reportError(1, cause.message)
                }
            }
            return true
        }

        val scheme = uri.scheme?.lowercase()
        if (scheme == "http" || scheme == "https") {
            if (target.code == 1) {
                return openByApp(activity, uri, response)
            }
            val orientation =
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 0 else 1
            val params = RouteParams.Builder()
                .setName(target.name)
                .setOrientation(orientation)
                .build()
            EngineFacade.getSharedEngine().openWithParams(activity, url, params, null)
            response.reportSuccess()
            return true
        }
        if (!action.isNullOrEmpty()) {
            response.reportFailure(1, "action $action is not supported")
            return false
        }
        val schemeHandler = EngineFacade.getSharedEngine().getWebConfig()
        if (schemeHandler != null) {
            schemeHandler.onResult(url, response)
            response.reportSuccess()
            return true
        }
        return openByApp(activity, uri, response)
    }

    private fun openByApp(activity: Activity, uri: Uri, response: JsBridgeResponse): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(activity.packageManager) == null) {
            response.reportFailure(1, "no app can open the url")
            return false
        }
        activity.startActivity(intent)
        response.reportSuccess()
        return true
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            ThreadManager.post(Runnable { block() })
        }
    }
}
