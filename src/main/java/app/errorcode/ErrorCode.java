/*
 * Integer error codes 60001 to 60003 and a shared instance, all held as static constants.
 */
package app.errorcode;

import org.jetbrains.annotations.NotNull;

public final class ErrorCode {
    public static final int ERROR_TIMEOUT = 60001;
    public static final int ERROR_SERVER = 60002;
    public static final int ERROR_PARAM = 60003;

    @NotNull
    public static final ErrorCode INSTANCE = new ErrorCode();
}
