/*
 * Caches ServiceModel lookups from Router by snType in an unsynchronized HashMap. Empty keys
 * return null, and a null lookup is not stored, so it is retried on every call.
 */
package app.service.cache

import android.text.TextUtils
import app.router2.Router
import app.service.model.ServiceModel

object ServiceCache {
    private val services = HashMap<String, ServiceModel>()

    fun getService(snType: String): ServiceModel? {
        if (TextUtils.isEmpty(snType)) {
            return null
        }
        return services[snType] ?: Router.get(snType, ServiceModel::class.java)?.also { service ->
            services[snType] = service
        }
    }
}
