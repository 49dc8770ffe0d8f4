/*
 * Declares a handler that takes an activity and its result intent and returns a boolean.
 */
package app.account.callback;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

public interface ActivityResultHandler {
    boolean handleActivityResult(@NonNull Activity activity, @NonNull Intent data);
}
