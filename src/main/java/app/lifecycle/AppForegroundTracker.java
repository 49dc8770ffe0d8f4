/*
 * Tracks foreground state by counting started activities. The first start marks the app as
 * foregrounded, notifies AppStateUtils and emits a hot-start event through Router, and the last
 * stop marks it as backgrounded. Each activity creation also calls AccountHelper init, but only
 * after PrivacyComponent reports ready. Register it as the application's
 * ActivityLifecycleCallbacks so that starts and stops pair up.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.account.AccountHelper;
import app.router2.Router;

import com.zenritec.sdk.lib.utils.AppStateUtils;
import com.zenritec.sdk.module.privacy.PrivacyComponent;

/**
 * 应用前后台状态追踪器
 * <p>用于追踪应用前后台生命周期并上报热启动事件
 */
@Deprecated
public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public volatile boolean isForeground = false;
    /**
     * Number of activities that have started and not yet stopped; starts and stops must pair so
     * the count returns to zero when the last one stops.
     */
    public int startedCount = 0;

    /**
     * 判断应用是否在前台
     *
     */
    public boolean isForeground() {
        return isForeground;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        if (PrivacyComponent.getComponent().isReady()) {
            AccountHelper.getInstance().init();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the 0 to 1 transition fires. For example, A starts (count 1, event sent), B starts
        // (count 2, nothing), B stops (count 1, nothing), A stops (count 0, background).
        if (startedCount == 1) {
            isForeground = true;
            AppStateUtils.onForeground();
            Router.INSTANCE.emit("ih_sdk_action_hot_start", new Bundle());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            isForeground = false;
            AppStateUtils.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
