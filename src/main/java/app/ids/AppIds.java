/*
 * Shared string constants: an application id, plus "1" and "0" used as enabled and disabled flag
 * values.
 */
package app.ids;

import org.jetbrains.annotations.NotNull;

public final class AppIds {
    @NotNull
    public static final String APP_ID = "1001700";
    @NotNull
    public static final String ENABLED = "1";
    @NotNull
    public static final String DISABLED = "0";
    @NotNull
    public static final AppIds INSTANCE = new AppIds();
}
