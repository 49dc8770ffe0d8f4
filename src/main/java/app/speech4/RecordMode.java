/*
 * Three record modes, STREAM, FILE and AUTO, with an entries list filled once in the static block
 * from values().
 */
package app.speech4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordMode {
    STREAM,
    FILE,
    AUTO;

    @NotNull
    private static final EnumEntries<RecordMode> ENTRIES;

    @NotNull
    public static EnumEntries<RecordMode> getEntries() {
        return ENTRIES;
    }

    static {
        ENTRIES = EnumEntriesKt.enumEntries(RecordMode.values());
    }
}
