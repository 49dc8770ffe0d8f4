/*
 * Integer status constants: -1 means error, 0 means idle and 1 means success. INSTANCE is a single
 * shared holder.
 */
package common.status;

import org.jetbrains.annotations.NotNull;

public final class StatusCodes {
    @NotNull
    public static final StatusCodes INSTANCE = new StatusCodes();

    public static final int STATUS_ERROR = -1;

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_SUCCESS = 1;
}
