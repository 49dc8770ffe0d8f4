package app.recording;

import app.enums.a_2;
import app.enums.c_2;

import org.jetbrains.annotations.NotNull;

/**
 * Each constant carries a numeric error code and a short Chinese message.
 */
public enum ErrorType {
    NO_PERMISSION(1000001, "未授权"),
    CANCEL(1000002, "用户取消"),
    CONNECT_ERROR(1000003, "网络连接错误"),
    SERVER_ERROR(1000003, "服务端评测错误");

    /**
     * Cached once from values(), so getEntries() always hands back this same instance.
     */
    private static final a_2<ErrorType> ENTRIES =
            c_2.c(values());

    @NotNull
    public static a_2<ErrorType> getEntries() {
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
