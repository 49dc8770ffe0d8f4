package helper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the channel helpers and request callbacks that work for an activity: attachActivity keeps it
 * (weakly, so a finished activity is not held) until detach.
 */
public class BaseChannelHelper {

    @Nullable
    private WeakReference<FragmentActivity> activityRef;

    protected void attachActivity(@Nullable FragmentActivity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    protected void detach() {
        activityRef = null;
    }
}
