/*
 * Declares a release step that takes the hosting fragment activity.
 */
package app.account.callback;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public interface ReleaseHandler{

    void release(@NonNull FragmentActivity activity);
}
