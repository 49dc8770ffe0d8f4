/*
 * Groups three compile-time Int constants with values zero, one and two.
 */
package common.status

class TypeConstants {
    companion object {
        const val TYPE_ZERO: Int = 0
        const val TYPE_ONE: Int = 1
        const val TYPE_TWO: Int = 2
    }
}
