/*
 * Null becomes false; block runs only when the flag is true.
 */
package app.storage

/**
 * 处理布尔值的回退逻辑，没有缓存的情况下，不触发持久化，也不用通知监听器数据变化
 */
fun fallback(fc: Boolean?, block: () -> Unit): Boolean {
    return when (fc) {
        null -> false
        else -> {
            if (fc) block()
            fc
        }
    }
}
