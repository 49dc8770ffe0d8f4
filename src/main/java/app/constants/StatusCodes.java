/*
 * Holds four string codes as static constants, plus one shared INSTANCE that has no state of its
 * own.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public final class StatusCodes {

    @NotNull
    public static final StatusCodes INSTANCE = new StatusCodes();
    @NotNull
    public static final String CODE_ONE = "1";

    @NotNull
    public static final String CODE_TWO = "2";

    @NotNull
    public static final String CODE_THREE = "3";

    @NotNull
    public static final String CODE_FOUR = "4";
}
