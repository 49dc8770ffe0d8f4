/*
 * Two integer result codes, zero for OK and one for failure, plus a singleton instance.
 */
package codes;

import org.jetbrains.annotations.NotNull;

public final class ResultCodes {

    public static final int CODE_OK = 0;

    public static final int CODE_FAILED = 1;

    @NotNull
    public static final ResultCodes INSTANCE = new ResultCodes();
}
