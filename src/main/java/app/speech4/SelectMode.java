/*
 * Two selection modes, Multiple at ordinal 0 and Single at ordinal 1, with an entries list built
 * once from values().
 */
package app.speech4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SelectMode {
    Multiple,
    Single;

    @NotNull
    private static final EnumEntries<SelectMode> ENTRIES;

    @NotNull
    public static EnumEntries<SelectMode> getEntries() {
        return ENTRIES;
    }

    static {
        ENTRIES = EnumEntriesKt.enumEntries(SelectMode.values());
    }
}
