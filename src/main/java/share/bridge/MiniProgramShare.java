package share.bridge;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.share.api.model.IHMiniProgramType;

/**
 * 分享小程序
 */
public interface MiniProgramShare {
  /**
   * 分享小程序
   *
   * @param path     路径
   * @param cachePkg 缓存key
   * @param version  小程序类型
   * @param orgId    可为null
   */
  void shareMiniProgram(String path, String cachePkg, @IHMiniProgramType.Type int version, @Nullable String orgId);
}
