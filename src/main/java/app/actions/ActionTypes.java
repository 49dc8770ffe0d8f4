/*
 * Names two integer type values, 1 and 2, and exposes one shared INSTANCE.
 */
package app.actions;

import org.jetbrains.annotations.NotNull;

public final class ActionTypes {

    /**
     * 类型一
     */
    public static final int TYPE_FIRST = 1;

    /**
     * 类型二
     */
    public static final int TYPE_SECOND = 2;

    @NotNull
    public static final ActionTypes INSTANCE = new ActionTypes();
}
