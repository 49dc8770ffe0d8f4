package app.request.params;

import org.jetbrains.annotations.NotNull;

/** 全局的请求参数key */
public final class RequestKeys {
  /** 平台 */
  @NotNull public static final String PLATFORM = "platform";

  /** 会话id */
  @NotNull public static final String SESSION_ID = "sessionId";

  /** 渠道 */
  @NotNull public static final String APP_CHANNEL = "app_channel";

  /** sdk版本 */
  @NotNull public static final String SDK_VERSION = "sdkversion";

  /** 品牌 */
  @NotNull public static final String BRAND = "brand";

  /** 签名 */
  @NotNull public static final String SIGN = "sign";
}
