/*
 * Callback receiving a request's response, typed as an ApiClient object.
 */
package app.request.params;

import app.network2.ApiClient;

import org.jetbrains.annotations.NotNull;

public interface ResponseListener {
  /**
   * 接口响应
   *
   * @param response 响应
   */
  void onResponse(@NotNull ApiClient response);
}
