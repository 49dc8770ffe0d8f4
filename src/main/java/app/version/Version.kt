/*
 * A BaseVersion whose isLatest compares against LATEST, which is 1.0.7. readFrom reads an int
 * count and then that many ints, so a count of 0 or less gives an empty version.
 */
package app.version

import app.versioncore.BaseVersion
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

class Version : BaseVersion {
    constructor(vararg numbers: Int) : super(*numbers)

    override fun isLatest(): Boolean = isAtLeast(LATEST)

    companion object {
        @JvmField
        val LATEST = Version(1, 0, 7)

        @JvmField
        val EMPTY = Version()

        @Throws(IOException::class)
        fun readFrom(stream: InputStream): Version {
            val reader = DataInputStream(stream)
            val count = reader.readInt()
            val values = (1..count).map { reader.readInt() }.toIntArray()
            return Version(*values)
        }
    }
}
