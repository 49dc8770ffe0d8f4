package app.util

import kotlin.reflect.jvm.internal.impl.resolve.scopes.h_2
import kotlin.reflect.jvm.internal.impl.utils.i_2

/**
 * 集合操作的一些工具类
 */
object CollectionUtils {

    /**
     * Union for two collections. Attempts to preserve directly given collections.
     *
     * @param c1 Collection #1.
     * @param c2 Collection #2.
     * @param <T> Collection items' type.
     * @return Union for two collections.
     */
    @JvmStatic
    fun <T> union(c1: Collection<T>?, c2: Collection<T>): Collection<T>? {
        // An empty c2 returns c1 as is, even when c1 is null.
        if (c2.isEmpty()) return c1
        if (c1 == null) return c2

        // A LinkedHashSet c1 is mutated and returned, so its holder sees c2 added; otherwise a new
        // set keeps c1's order, then c2's, without duplicates.
        if (c1 is LinkedHashSet<*>) {
            (c1 as LinkedHashSet<T>).addAll(c2)

            return c1
        } else {
            val res = LinkedHashSet(c1)

            res.addAll(c2)

            return res
        }
    }

    @JvmStatic
    fun filterNonEmpty(scopes: Iterable<h_2?>): i_2<h_2> {
        val result = i_2<h_2>()
        for (scope in scopes) {
            // Identity check: only that shared instance is dropped, besides nulls.
            if (scope != null && scope !== h_2.c_2) {
                result.add(scope)
            }
        }
        return result
    }

}
