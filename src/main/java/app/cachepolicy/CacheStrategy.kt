/*
 * Lists the cache strategies; getDefault always returns HASH_MAP.
 */
package app.cachepolicy

enum class CacheStrategy {
    SPARSE_ARRAY, HASH_MAP, NO_CACHE;

    companion object {
        private val DEFAULT = HASH_MAP

        fun getDefault(): CacheStrategy = DEFAULT
    }
}
