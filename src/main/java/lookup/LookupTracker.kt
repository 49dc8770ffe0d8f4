/*
 * Declares a two-method interface plus a_2, a do-nothing implementation whose a() returns false
 * and whose b ignores its arguments.
 */
package lookup

import lookup.f_2

interface LookupTracker {
    fun a(): Boolean

    fun b(filePath: String, position: Position, scopeFqName: String, scopeKind: f_2, name: String)

    object a_2 : LookupTracker {
        override fun a() = false

        override fun b(filePath: String, position: Position, scopeFqName: String, scopeKind: f_2, name: String) {
        }
    }
}
