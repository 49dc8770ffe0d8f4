/*
 * Wraps an enum's constants array as a read-only list that answers contains and indexOf from each
 * constant's ordinal without scanning, and serializes as a wrapper that rebuilds the entries from
 * the enum class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.enums

import java.io.Serializable
import kotlin.SinceKotlin

@SinceKotlin("1.8")
class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): T {
        AbstractList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun contains(element: T): Boolean {
        // An ordinal past the array's end gives null from getOrNull, so a constant not in this
        // array yields false here and -1 in indexOf.
        return entries.getOrNull(element.ordinal) == element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element as T)

    // We serialize enum entries by creating EnumEntriesSerialized wrapper around the array of enum constants.
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
