package activitykey;

import android.app.Activity;

/** A key naming one activity instance: its class name and identity. */
public final class ActivityKeyUtils {
    private ActivityKeyUtils() {
    }

    public static String getKey(Activity activity) {
        return activity.getClass().getName() + "@" + System.identityHashCode(activity);
    }
}
