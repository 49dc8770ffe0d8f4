package app.enums

import java.io.Serializable

class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    // The serialized form refers to this field by its name.
    @Suppress("UNCHECKED_CAST")
    private val c: Class<E> = entries::class.java.componentType!! as Class<E>

    /**
     * Rebuilds the entries from the class's current constants when read back, so only the element
     * class is stored, not the constants.
     */
    private fun readResolve(): Any = c.enumConstants.toEnumEntries()

    private companion object {
        private const val serialVersionUID = 0L
    }
}
