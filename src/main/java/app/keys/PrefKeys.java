/*
 * Holds the name of a preference storage file, with a singleton instance.
 */
package app.keys;

import org.jetbrains.annotations.NotNull;

public final class PrefKeys {
    @NotNull
    public static final String STORAGE_NAME = "ih_rm_du";
    @NotNull
    public static final PrefKeys INSTANCE = new PrefKeys();
}
