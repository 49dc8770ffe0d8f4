/*
 * Result callback for a request. Both methods take nullable arguments, so implementers must handle
 * null.
 */
package net.melsatia;

import com.zenritec.sdk.lib.model.FailMessage;

import org.jetbrains.annotations.Nullable;

/**
 * @brief 请求结果回调
 */
public interface ResultCallback<T> {
    /**
     * 请求成功后的回调接口
     *
     * @param body 请求成功后返回的数据
     */
    void onSuccess(@Nullable T body);

    /**
     * A failure may arrive with no FailMessage at all.
     */
    void onFailure(@Nullable FailMessage failMessage);
}
