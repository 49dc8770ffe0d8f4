package app.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity last resumed in the app (the top activity) and starts activities for the SDK.
 * It follows the activities from its first use on, through the application's lifecycle callbacks.
 */
public class PayDispatcher {

    private static volatile PayDispatcher instance;

    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    private volatile boolean payResultReceived;

    private PayDispatcher(@Nullable Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    topActivity = new WeakReference<>(activity);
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
                    if (topActivity.get() == activity) {
                        topActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    public static PayDispatcher getInstance() {
        if (instance == null) {
            synchronized (PayDispatcher.class) {
                if (instance == null) {
                    instance = new PayDispatcher(AppUtils.getApp());
                }
            }
        }
        return instance;
    }

    /**
     * The activity last created or resumed that is not destroyed yet, or null.
     */
    @Nullable
    public Activity getTopActivity() {
        return topActivity.get();
    }

    public void startActivity(@NonNull Context context, @NonNull Intent intent) {
        context.startActivity(intent);
    }

    /**
     * A pay channel's answer came back (the pay channels call this when their result arrives).
     */
    public void onPayResultReceived() {
        payResultReceived = true;
    }

    /**
     * Forgets an answer noted by onPayResultReceived, before the next payment.
     */
    public void reset() {
        payResultReceived = false;
    }

    private volatile boolean paused;

    /** Marks the SDK paused while an outside page (a deep link's target) has the screen; cleared before resume. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** When marked paused, forgets the top activity until one resumes again; returns whether it paused. */
    public boolean pause(@NonNull Context context) {
        if (paused) {
            release(context);
        }
        return paused;
    }

    /** Whether the SDK runs again: not marked paused, with an activity on top. */
    public boolean resume() {
        return !paused && topActivity.get() != null;
    }

    public void release(@NonNull Context context) {
        topActivity = new WeakReference<>(null);
    }

    @Nullable
    public Activity getCurrentActivity() {
        return getTopActivity();
    }
}
