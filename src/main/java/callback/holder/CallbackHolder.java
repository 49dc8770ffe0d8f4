/*
 * Keeps one process-wide close listener in a static field. Clearing fires the listener once and
 * then drops it, while setCallback replaces the listener without notifying the old one.
 */
package callback.holder;

import app.webview.CloseListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CallbackHolder {
    @NotNull
    public static final CallbackHolder INSTANCE = new CallbackHolder();

    @Nullable
    public static CloseListener callback;

    /**
     * onClose runs before the field is nulled, so a second clear with nothing set does nothing.
     */
    public final void clearCallback() {
        if (callback != null) {
            callback.onClose();
        }
        callback = null;
    }

    public final void setCallback(@Nullable CloseListener callback) {
        CallbackHolder.callback = callback;
    }
}
