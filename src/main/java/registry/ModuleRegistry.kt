package registry

import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import plugin.loader.PluginLoader
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the JS bridge can answer: the URL handlers (PluginLoaders) in registration order, and the
 * `@WebKitJSMethod` methods of the registered `@WebKitModule` classes by their action. A module
 * class is made (no-arg constructor) on its first call and kept.
 */
object ModuleRegistry {

    private val loaders = CopyOnWriteArrayList<PluginLoader>()
    private val methods = ConcurrentHashMap<String, Method>()
    private val modules = ConcurrentHashMap<Class<*>, Any>()

    fun register(loader: PluginLoader) {
        loaders.addIfAbsent(loader)
    }

    /**
     * A later module with the same action replaces the earlier one.
     */
    fun registerModule(moduleClass: Class<*>) {
        for (method in moduleClass.methods) {
            val annotation = method.getAnnotation(WebKitJSMethod::class.java) ?: continue
            methods[annotation.action] = method
        }
    }

    fun getLoaders(): List<PluginLoader> = loaders

    fun findMethod(action: String): Method? = methods[action]

    fun getModule(moduleClass: Class<*>): Any {
        return modules.getOrPut(moduleClass) { moduleClass.getDeclaredConstructor().newInstance() }
    }
}
