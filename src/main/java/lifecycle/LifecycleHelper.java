/*
 * Tracks whether the app has any started activity and reports each change to AppStateUtils, and
 * also builds logging lifecycle callbacks that hand every resumed activity to an ActivityListener.
 * All registration goes through registerCallbacks, which first unregisters the same callback
 * object and then registers it on the Application reached through the context's application
 * context, so registering twice leaves a single copy. A null context, or one whose application
 * context is not an Application, is silently ignored. EmptyActivityCallbacks supplies no-op
 * methods, so the app-state tracker overrides only started and stopped.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.utils.AppStateUtils;
import com.zenritec.sdk.lib.utils.LogUtils;

import activity.ActivityListener;

public class LifecycleHelper {

    /**
     * Created eagerly when the class loads; because there is one instance, register always passes
     * the same appStateCallbacks object, which is what lets the unregister-then-register step
     * avoid duplicates.
     */
    private static final LifecycleHelper INSTANCE = new LifecycleHelper();

    /**
     * Counts the started activities and reports the app's foreground and background changes to
     * AppStateUtils.
     */
    private final Application.ActivityLifecycleCallbacks appStateCallbacks = new EmptyActivityCallbacks() {
        // Number of activities between onStart and onStop. Example: A starts (1, foreground), B
        // starts (2), A stops (1), B stops (0, background); switching screens does not report
        // background because Android starts the new activity before stopping the old one.
        private int startedCount = 0;

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Pre-increment compared with 1, so only the 0 to 1 step reports foreground; further
            // starts only raise the count.
            if (++startedCount == 1) {
                AppStateUtils.onForeground();
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Only the 1 to 0 step reports background; stops that leave other activities started
            // just lower the count.
            if (--startedCount == 0) {
                AppStateUtils.onBackground();
            }
        }
    };

    public static LifecycleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking the app's foreground state; registering again does not track twice.
     */
    public void register(Application application) {
        registerCallbacks(application, appStateCallbacks);
    }

    /**
     * Builds a new object on every call, so two results from separate calls count as different
     * callbacks and registerCallbacks will not collapse them into one.
     */
    public static Application.ActivityLifecycleCallbacks createLifecycleCallbacks(ActivityListener activityListener) {
        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                LogUtils.log("wx_lifecycle", "MainActivityCreated.:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                LogUtils.log("wx_help", "onActivityStarted.:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The listener is captured when the callbacks are built and may be null, in which
                // case resume is only logged; it fires on every resume, including a return to an
                // already created activity.
                if (activityListener != null) {
                    activityListener.onActivityReady(activity);
                }
                LogUtils.log("wx_help", "onActivityResumed.:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                LogUtils.log("wx_help", "onActivityPaused.:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                LogUtils.log("wx_help", "onActivityStopped.:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                LogUtils.log("wx_help", "onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                LogUtils.log("wx_help", "onActivityDestroyed.:" + activity.getClass().getSimpleName());
            }
        };
        return lifecycleCallbacks;
    }


    public static void registerCallbacks(final Context context, final Application.ActivityLifecycleCallbacks lifeCallback) {
        // Removing first keeps at most one registration per callback object; unregistering a
        // callback the Application does not hold does nothing.
        unregisterCallbacks(context, lifeCallback);
        // Going through getApplicationContext lets an Activity or Service context register on the
        // process-wide Application.
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifeCallback);
        }
    }

    public static void unregisterCallbacks(final Context context, final Application.ActivityLifecycleCallbacks lifeCallback) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifeCallback);
        }
    }

    /**
     * No-op implementation of every lifecycle method, meant to be subclassed so only the needed
     * events are overridden.
     */
    public static class EmptyActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }
}
