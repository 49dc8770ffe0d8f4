package callback;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于提供请求成功返回数据或者失败情况下的相关信息
 * @param <T> 请求返回的数据类型
 */
public interface FailableCallback<T> {
    /**
     * 成功回调
     * @param data 返回数据
     */
    void onSuccess(@Nullable T data);

    /**
     * 失败回调
     * @param failure 失败信息
     */
    void onFailure(@NotNull ZenriTecFailMessage failure);
}
