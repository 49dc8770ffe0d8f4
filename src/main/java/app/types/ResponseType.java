/*
 * A two-value enum, JSON and TEXT, whose getEntries returns a Kotlin EnumEntries list created once
 * at class initialization from values().
 */
package app.types;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ResponseType {
    JSON,
    TEXT;

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ResponseType> getEntries() {
        return $ENTRIES;
    }
}
