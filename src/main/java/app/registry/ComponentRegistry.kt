/*
 * Finds service implementations by string key, loading each interface's implementations once
 * through ServiceLoader and caching them under the trimmed keys from their Component annotation.
 */
package app.registry

import android.os.Looper
import com.zenritec.sdk.lib.auto_service_annotation.Component
import java.util.ServiceLoader

//region component
internal object ComponentRegistry {
    private val servicesByType = LinkedHashMap<Class<*>, Map<String, Any>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String, clazz: Class<T>): T? {
        // Once a class has been loaded, even if no key matched, later lookups use the cache and
        // return null for unknown keys without loading again.
        return (if (servicesByType.containsKey(clazz)) {
            val itemMap = servicesByType[clazz]
            if (itemMap != null && itemMap.containsKey(key)) itemMap[key] as T else null
        } else
            load(key, clazz))
    }

    private fun <T : Any> load(key: String? = null, clazz: Class<T>): T? {
        var component: T? = null
        val loadService =
            ServiceLoader.load(clazz, Looper.getMainLooper().thread.contextClassLoader)

        val itemMap = LinkedHashMap<String, Any>()
        for (item in loadService) {
            val annotation = item::class.java.getAnnotation(Component::class.java)
            annotation?.keys?.forEach { keyItem ->
                if (itemMap.containsKey(keyItem.trim())) {
                    // Two implementations that share a trimmed key stop the load with this
                    // exception.
                    throw RuntimeException("$clazz have the save key ${keyItem.trim()}")
                }
                if (key != null && keyItem.trim() == key) {
                    component = item
                }
                itemMap[keyItem.trim()] = item
            }
        }
        servicesByType[clazz] = itemMap
        return component
    }
}

//endregion
