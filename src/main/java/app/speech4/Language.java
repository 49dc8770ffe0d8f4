/*
 * Two language constants, ZH and EN, with a shared entries list built once from values() in
 * declaration order.
 */
package app.speech4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Language {
    ZH,
    EN;

    @NotNull
    private static final EnumEntries<Language> ENTRIES;

    @NotNull
    public static EnumEntries<Language> getEntries() {
        return ENTRIES;
    }

    static {
        ENTRIES = EnumEntriesKt.enumEntries(Language.values());
    }
}
