/*
 * Three type constants, each pairing an int index with a string value, read through getters and
 * listed by a Kotlin entries list.
 */
package app.speech4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum QuameRoType {
    /**
     * The index equals the ordinal (0, 1, 2), so the two agree only while this declaration order
     * is kept.
     */
    QuameRoTypeWord(0, "word.eval"),
    QuameRoTypeSentence(1, "sent.eval"),
    QuameRoTypeIdiom(2, "idiom");

    @NotNull
    private static final EnumEntries<QuameRoType> ENTRIES;
    private final int index;
    @NotNull
    private final String value;

    @NotNull
    public static EnumEntries<QuameRoType> getEntries() {
        return ENTRIES;
    }

    QuameRoType(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return this.index;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

    static {
        ENTRIES = EnumEntriesKt.enumEntries(QuameRoType.values());
    }
}
