package base;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Lifecycle of an SDK component: set up with the application context, torn down with destroy, and
 * named in logs by getLogTag (its class name unless it gives one).
 */
public interface SyncListenerBase {
    void initialize(@NonNull Context context);

    void destroy();

    @NonNull
    default String getLogTag() {
        return getClass().getSimpleName();
    }
}
