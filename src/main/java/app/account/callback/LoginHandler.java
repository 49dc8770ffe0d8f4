/*
 * Extends the lifecycle handler with a login step that reports through a success listener.
 */
package app.account.callback;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public interface LoginHandler extends LifecycleHandler {

    void login(@NonNull FragmentActivity activity, SuccessListener successListener);
}
