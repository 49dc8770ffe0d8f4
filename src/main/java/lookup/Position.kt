/*
 * a() returns a shared (-1, -1) sentinel; because this is a data class, any Position(-1, -1)
 * equals it.
 */
package lookup

import java.io.Serializable

data class Position(private val line: Int, private val column: Int) : Serializable {
    companion object {
        private val NO_POSITION = Position(-1, -1)

        fun a(): Position {
            return NO_POSITION
        }
    }
}
