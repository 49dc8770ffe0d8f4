/*
 * Looks up a match group by name, throwing UnsupportedOperationException when the collection has
 * no named-group support.
 */
package app.regex

import kotlin.SinceKotlin

@SinceKotlin("1.2")
public fun MatchGroupCollection.getNamedGroup(name: String): MatchGroup?
        = (this as? MatchNamedGroupCollection ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")).get(name)
