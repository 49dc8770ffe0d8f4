package helper;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * A callback of a channel's request that belongs to a screen: it holds the screen's activity
 * (weakly) while the request runs and lets go of it when the answer has come.
 */
public abstract class BaseChannelHelper {
    @Nullable
    private WeakReference<Activity> activity;

    public void attachActivity(@Nullable Activity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
    }

    public void detach() {
        activity = null;
    }

    @Nullable
    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }
}
