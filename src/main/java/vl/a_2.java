/*
 * Declares SOURCE, BINARY and RUNTIME, and getEntries returns a value built once from values().
 */
package vl;

import app.enums.c_2;

import org.jetbrains.annotations.NotNull;

public enum a_2 {
    SOURCE,
    BINARY,
    RUNTIME;

    private static final fm.a_2 $ENTRIES = c_2.c(values());

    @NotNull
    public static fm.a_2<a_2> getEntries() {
        return $ENTRIES;
    }
}
