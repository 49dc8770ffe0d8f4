/*
 * Contract for fetching an A/B-test group through a callback and for saving a group, which may be
 * null; it also inherits whatever its base listener type declares.
 */
package abtest;

import base.SyncListenerBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AbTestService extends SyncListenerBase {

    /**
     * 获取abtest分组
     */
    void requestAbTest(@NotNull ResultCallback listener);

    /**
     * 保存abtest分组
     */
    void saveAbTestGroup(@Nullable String group);

    interface ResultCallback {
        /**
         * 获取结果
         *
         * @param group 组
         */
        void onResult(@Nullable String group);
    }
}
