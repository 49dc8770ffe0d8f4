/*
 * Error kinds, each pairing an integer code with a message string; getEntries exposes the
 * constants as a Kotlin EnumEntries list.
 */
package app.recording;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ErrorType {
    NO_PERMISSION(1000001, "未授权"),
    CANCEL(1000002, "用户取消"),
    CONNECT_ERROR(1000003, "网络连接错误"),
    SERVER_ERROR(1000003, "服务端评测错误");

    /**
     * Built once when the class is initialised, so getEntries returns the same list on every call.
     */
    private static final EnumEntries<ErrorType> ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ErrorType> getEntries() {
        return ENTRIES;
    }

    private final int errorCode;
    @NotNull
    private final String errorMsg;

    ErrorType(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    @NotNull
    public final String getErrorMsg() {
        return errorMsg;
    }
}
