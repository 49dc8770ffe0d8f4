/*
 * Three difficulty levels, each with an int value from 1 to 3 in declaration order, plus a Kotlin
 * entries list.
 */
package app.speech4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DifficultyLevel {
    Easy(1),
    Medium(2),
    Difficulty(3);

    @NotNull
    private static final EnumEntries<DifficultyLevel> ENTRIES;
    private final int value;

    @NotNull
    public static EnumEntries<DifficultyLevel> getEntries() {
        return ENTRIES;
    }

    DifficultyLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        // Built once from values(), so the entries follow declaration order: Easy, Medium,
        // Difficulty.
        ENTRIES = EnumEntriesKt.enumEntries(DifficultyLevel.values());
    }
}
