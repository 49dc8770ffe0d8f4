/*
 * Callback pair for a network request: onFailure gets a non-null fail message, and onSuccess gets
 * the data of type M.
 */
package net.melsatia;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;

import org.jetbrains.annotations.NotNull;

/**
 * @brief 定义接口回调方法
 */
public interface NetworkCallback<M> {
  void onFailure(@NotNull ZenriTecFailMessage failMessage);

  void onSuccess(M data);
}
