/*
 * Callback told when a task starts, then given a nullable code and response.
 */
package app.callback2;

import org.jetbrains.annotations.Nullable;

public interface TaskCallback {

    void onStart();

    void onResult(@Nullable String resultCode, @Nullable JsBridgeResponse ret);
}
