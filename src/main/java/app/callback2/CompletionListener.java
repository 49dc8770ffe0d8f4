/*
 * Callback that receives a possibly null JSON string when work completes.
 */
package app.callback2;

import org.jetbrains.annotations.Nullable;

public interface CompletionListener {

    void onCompletion(@Nullable String json);
}
