/*
 * A two-value enum, POST and GET, that also exposes its constants as a Kotlin EnumEntries list
 * built once from values().
 */
package app.types;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HttpMethod {
    POST,
    GET;

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<HttpMethod> getEntries() {
        return $ENTRIES;
    }
}
