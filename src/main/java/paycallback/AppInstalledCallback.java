package paycallback;

import androidx.annotation.Nullable;

/**
 * Tells whether a pay channel can be used here (its app installed and ready): a code (0 usable)
 * and a message.
 */
public interface AppInstalledCallback {
    void onResult(int code, @Nullable String message);
}
