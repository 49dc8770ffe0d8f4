package mall2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * message in onError may be null, so do not rely on it for display.
 */
public interface SkuCallback {
    /**
     * 成功回调
     * @param jsonStr 返回的数据
     */
    void onSuccess(@NotNull String jsonStr);

    /**
     * 错误回调
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, @Nullable String message);
}
