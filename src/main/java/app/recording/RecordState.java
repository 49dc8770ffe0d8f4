/*
 * Three states, idle, recording and stopped, with getEntries returning a Kotlin EnumEntries list
 * built once from values().
 */
package app.recording;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordState {
    IDLE,
    RECORDING,
    STOP;

    private static final EnumEntries<RecordState> ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordState> getEntries() {
        return ENTRIES;
    }
}
