/*
 * Logging contract with one method per level, verbose through error; only error takes a Throwable,
 * and there the message may be null.
 */
package app.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppLogger {

    void verbose(@NotNull String tag, @NotNull String msg);

    void debug(@NotNull String tag, @NotNull String msg);

    void info(@NotNull String tag, @NotNull String msg);

    void warn(@NotNull String tag, @NotNull String msg);

    void error(@NotNull String tag, @Nullable String msg, @Nullable Throwable throwable);
}
