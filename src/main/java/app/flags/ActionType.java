/*
 * Singleton holder of string action-type codes; the codes run from 1 through 7 but skip 5, so no
 * TYPE_5 exists. The values are Strings, so comparisons against them need equals rather than ==.
 */
package app.flags;

import org.jetbrains.annotations.NotNull;

public final class ActionType {

    @NotNull
    public static final ActionType INSTANCE = new ActionType();
    @NotNull
    public static final String TYPE_1 = "1";
    @NotNull
    public static final String TYPE_2 = "2";
    @NotNull
    public static final String TYPE_3 = "3";
    @NotNull
    public static final String TYPE_4 = "4";
    @NotNull
    public static final String TYPE_6 = "6";
    @NotNull
    public static final String TYPE_7 = "7";
}
