/*
 * Caches Router lookups of RmTypeHandler by key; an empty key returns null without a lookup, and
 * misses are not cached, so they are retried on each call.
 */
package dortebex

import android.text.TextUtils
import app.router2.Router
import rm.RmTypeHandler

object RmTypeRegistry {
    private val cache = HashMap<String, RmTypeHandler>()

    fun getRmClass(rmType: String): RmTypeHandler? {
        if (TextUtils.isEmpty(rmType)) return null

        var rmClass = cache[rmType]
        if (rmClass == null) {
            rmClass = Router.get(rmType, RmTypeHandler::class.java)
            if (rmClass != null) cache[rmType] = rmClass
        }
        return rmClass
    }
}
