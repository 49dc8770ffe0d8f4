/*
 * Names six integer state values, 1, 2, 10, 20, 30 and 40, as compile-time constants that callers
 * inline, and exposes one shared INSTANCE.
 */
package app.codes;

import org.jetbrains.annotations.NotNull;

public final class StateCodes {

    /**
     * 状态一
     */
    public static final int STATE_FIRST = 1;

    /**
     * 状态二
     */
    public static final int STATE_SECOND = 2;

    /**
     * 状态十
     */
    public static final int STATE_TEN = 10;

    /**
     * 状态二十
     */
    public static final int STATE_TWENTY = 20;

    /**
     * 状态三十
     */
    public static final int STATE_THIRTY = 30;

    /**
     * 状态四十
     */
    public static final int STATE_FORTY = 40;

    @NotNull
    public static final StateCodes INSTANCE = new StateCodes();
}
