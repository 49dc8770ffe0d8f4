package app.registry

/**
 * Looks up a component by key and type: the implementation of clazz registered under key.
 */
interface ComponentProvider {
    fun <T : Any> get(key: String, clazz: Class<T>): T?
}
