/*
 * Adds an authorize step, reported through a success listener, to the create and destroy lifecycle
 * contract.
 */
package app.account.callback;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public interface AuthorizeHandler extends LifecycleHandler {
    void authorize(@NonNull FragmentActivity activity, SuccessListener successListener);
}
