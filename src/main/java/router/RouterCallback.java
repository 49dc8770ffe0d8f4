package router;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receiver of the in-process action bus (broadcast.LocalBroadcastHelper): called on the main thread
 * with the action and the Bundle sent with it, and used as the reply callback of a request.
 */
public interface RouterCallback {
    void routerCallback(@NotNull String action, @Nullable Bundle bundle);
}
