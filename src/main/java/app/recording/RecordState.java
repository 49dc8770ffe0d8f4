package app.recording;

import app.enums.a_2;
import app.enums.c_2;

import org.jetbrains.annotations.NotNull;

public enum RecordState {
    IDLE,
    RECORDING,
    STOP;

    /**
     * Built once from values(), so getEntries() returns the same object on every call.
     */
    private static final a_2<RecordState> ENTRIES =
            c_2.c(values());

    @NotNull
    public static a_2<RecordState> getEntries() {
        return ENTRIES;
    }
}
