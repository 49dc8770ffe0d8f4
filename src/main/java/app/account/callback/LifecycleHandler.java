/*
 * Declares a create step that takes a context and returns a boolean, and a destroy step.
 */
package app.account.callback;

import android.content.Context;

import androidx.annotation.NonNull;

public interface LifecycleHandler {
    boolean onCreate(@NonNull Context context);

    void onDestroy();
}
