package app.config2;

import base.SyncListenerBase;

/**
 * 功能开关接口
 *
 */
public interface FeatureToggle extends SyncListenerBase {
  /**
   * 查询是否开启某功能
   */
  boolean isFeatureEnabled();
}
